// Stand-in for the VSM map engine (a renderer): FlatBuffers struct LonLat { lon:double; lat:double; } (namespace vsm.route).
package vsm.route;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class LonLat extends Struct {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public LonLat __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public double lon() { return bb.getDouble(bb_pos + 0); }
    public double lat() { return bb.getDouble(bb_pos + 8); }

    public static int createLonLat(FlatBufferBuilder builder, double lon, double lat) {
        builder.prep(8, 16);
        builder.putDouble(lat);
        builder.putDouble(lon);
        return builder.offset();
    }
}
