// Stand-in for the VSM map engine (a renderer): FlatBuffers struct LinkInfo { traffic:int; speed:int; linkId:int; startIndex:int; endIndex:int; } (namespace vsm.route).
package vsm.route;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class LinkInfo extends Struct {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public LinkInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int traffic() { return bb.getInt(bb_pos + 0); }
    public int speed() { return bb.getInt(bb_pos + 4); }
    public int linkId() { return bb.getInt(bb_pos + 8); }
    public int startIndex() { return bb.getInt(bb_pos + 12); }
    public int endIndex() { return bb.getInt(bb_pos + 16); }

    public static int createLinkInfo(FlatBufferBuilder builder, int traffic, int speed, int linkId, int startIndex, int endIndex) {
        builder.prep(4, 20);
        builder.putInt(endIndex);
        builder.putInt(startIndex);
        builder.putInt(linkId);
        builder.putInt(speed);
        builder.putInt(traffic);
        return builder.offset();
    }
}
