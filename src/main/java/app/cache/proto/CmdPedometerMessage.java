package app.cache.proto;

import e.f.e.c3;
import e.f.e.d4;
import e.f.e.e4;
import e.f.e.f4;
import e.f.e.g5;
import e.f.e.i4;
import e.f.e.k5;
import e.f.e.n4;
import e.f.e.p3;
import e.f.e.q3;
import e.f.e.t3;
import e.f.e.y2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with field 1, an embedded Header in payload, and field 2 in extra_. Bit 1 of bitField
 * marks field 1 as set and bit 2 marks field 2; b() requires both.
 */
public final class CmdPedometerMessage extends q3 implements i4 {
    public int bitField;
    public Header payload;
    public e.f.e.g_2 extra_;
    public byte memoizedIsInitialized = -1;
    public int memoizedSize = -1;
    public final k5 unknownFields;
    public static n4 PARSER = new CmdPedometerMessageParser();
    public static final CmdPedometerMessage DEFAULT_INSTANCE = new CmdPedometerMessage();

    static {
        // The no-argument constructor leaves payload and extra_ null, so the shared default
        // instance gets them here.
        CmdPedometerMessage.DEFAULT_INSTANCE.payload = Header.DEFAULT_INSTANCE;
        CmdPedometerMessage.DEFAULT_INSTANCE.extra_ = e.f.e.g_2.j;
    }

    public CmdPedometerMessage(e.f.e.h_2 input, y2 extensionRegistry, CmdPedometerMessage unused) {
        this.payload = Header.DEFAULT_INSTANCE;
        this.extra_ = e.f.e.g_2.j;
        g5 unknownFieldsBuilder = k5.r();
        try {
            boolean done = false;
            while (!done) {
                // A tag of 0 means end of input.
                int tag = input.p();
                if (tag == 0) {
                    done = true;
                    continue;
                }

                // 10 is field 1 with wire type 2, (1 << 3) | 2, and 18 is field 2 likewise. A
                // repeated field 1 is merged into the value read earlier rather than replacing it.
                if (tag == 10) {
                    HeaderBuilder payloadBuilder = null;
                    if ((this.bitField & 1) == 1) {
                        payloadBuilder = Header.newBuilder(this.payload);
                    }

                    Header parsed = (Header) input.g(Header.PARSER, extensionRegistry);
                    this.payload = parsed;
                    if (payloadBuilder != null) {
                        payloadBuilder.mergeFromMessage(parsed);
                        this.payload = payloadBuilder.buildPartial();
                    }

                    this.bitField |= 1;
                    continue;
                }

                if (tag == 18) {
                    this.bitField |= 2;
                    this.extra_ = input.e();
                    continue;
                }

                // Other tags go to B; a false return ends parsing.
                if (this.B(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                    continue;
                }

                done = true;
            }
        } catch (t3 e) {
            // The partly read message rides on the exception so parseFromStream can merge what was
            // read before the failure. IOExceptions are wrapped to take the same path.
            e.j = this;
            throw sneakyThrow(e);
        } catch (IOException e) {
            t3 wrapped = new t3(e.getMessage());
            wrapped.j = this;
            throw sneakyThrow(wrapped);
        } finally {
            // Runs on every path so the final field is always assigned.
            this.unknownFields = unknownFieldsBuilder.f();
        }
    }

    @Override
    public e4 h() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public f4 j() {
        CmdPedometerMessageBuilder builder = new CmdPedometerMessageBuilder();
        builder.mergeFromMessage(this);
        return builder;
    }

    @Override
    public d4 e() {
        return new CmdPedometerMessageBuilder();
    }

    @Override
    public final boolean b() {
        // -1 means not yet computed, 0 false, 1 true. The cached answer is not refreshed if the
        // public fields change later.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        if ((this.bitField & 1) != 1) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        if ((this.bitField & 2) != 2) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        if (!this.payload.b()) {
            this.memoizedIsInitialized = 0;
            return false;
        }

        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int c() {
        // Cached like b(); -1 means not yet computed.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((this.bitField & 1) == 1) {
            size = 0 + e.f.e.j.i(1, this.payload);
        }

        if ((this.bitField & 2) == 2) {
            size += e.f.e.j.b(2, this.extra_);
        }

        size += this.unknownFields.c();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public void p(e.f.e.j output) throws e.f.e.i_2, UnsupportedEncodingException {
        // Fills the size cache before writing. Fields go out in field-number order, then unknown
        // fields, matching c().
        this.c();
        if ((this.bitField & 1) == 1) {
            output.w(1, this.payload);
        }

        if ((this.bitField & 2) == 2) {
            output.p(2, this.extra_);
        }

        this.unknownFields.p(output);
    }

    public CmdPedometerMessage(c3 builder, CmdPedometerMessage unused) {
        super(builder);
        this.unknownFields = builder.l_2;
    }

    public CmdPedometerMessage() {
        this.unknownFields = k5.l;
    }

    @Override
    public p3 A() {
        p3 table = Descriptors.cmdPedometerMessageFieldAccessorTable;
        table.b(CmdPedometerMessage.class, CmdPedometerMessageBuilder.class);
        return table;
    }

    @Override
    public final k5 m() {
        return this.unknownFields;
    }

    @Override
    public n4 n() {
        return CmdPedometerMessage.PARSER;
    }

    // Rethrows a checked exception from a constructor that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
