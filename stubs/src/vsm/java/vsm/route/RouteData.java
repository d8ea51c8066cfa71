// Stand-in for the VSM map engine (a renderer): FlatBuffers table (namespace vsm.route)
// RouteData { linkList:[LinkInfo]; roadNames:[string]; vertexList:[LonLat]; totalDistance:int; coordType:int;
//             version:int; totalTime:int; tollFee:int; taxiFee:int; startLinkIndex:int; flags:int; } root_type RouteData;
package vsm.route;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RouteData extends Table {
    public static RouteData getRootAsRouteData(ByteBuffer _bb) { return getRootAsRouteData(_bb, new RouteData()); }
    public static RouteData getRootAsRouteData(ByteBuffer _bb, RouteData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public RouteData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public LinkInfo linkList(int j) { int o = __offset(4); return o != 0 ? new LinkInfo().__assign(__vector(o) + j * 20, bb) : null; }
    public int linkListLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
    public String roadNames(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
    public int roadNamesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
    public LonLat vertexList(int j) { int o = __offset(8); return o != 0 ? new LonLat().__assign(__vector(o) + j * 16, bb) : null; }
    public int vertexListLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
    public int totalDistance() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int coordType() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int version() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int totalTime() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int tollFee() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int taxiFee() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int startLinkIndex() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int flags() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

    public static int createRouteData(FlatBufferBuilder builder, int linkListOffset, int roadNamesOffset, int vertexListOffset,
            int totalDistance, int coordType, int version, int totalTime, int tollFee, int taxiFee, int startLinkIndex, int flags) {
        builder.startTable(11);
        builder.addInt(10, flags, 0);
        builder.addInt(9, startLinkIndex, 0);
        builder.addInt(8, taxiFee, 0);
        builder.addInt(7, tollFee, 0);
        builder.addInt(6, totalTime, 0);
        builder.addInt(5, version, 0);
        builder.addInt(4, coordType, 0);
        builder.addInt(3, totalDistance, 0);
        builder.addOffset(2, vertexListOffset, 0);
        builder.addOffset(1, roadNamesOffset, 0);
        builder.addOffset(0, linkListOffset, 0);
        return builder.endTable();
    }

    public static void startLinkListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(20, numElems, 4); }
    public static void startVertexListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(16, numElems, 8); }
}
