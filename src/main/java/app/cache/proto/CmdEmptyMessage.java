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

/**
 * Message with no declared fields. Everything read is kept as unknown fields and written back out.
 */
public final class CmdEmptyMessage extends q3 implements i4 {
    public byte memoizedIsInitialized = -1;
    public int memoizedSize = -1;
    public final k5 unknownFields;
    public static n4 PARSER = new CmdEmptyMessageParser();
    public static final CmdEmptyMessage DEFAULT_INSTANCE;

    public CmdEmptyMessage(c3 builder, CmdEmptyMessage unused) {
        super(builder);
        this.unknownFields = builder.l_2;
    }

    public CmdEmptyMessage(e.f.e.h_2 input, y2 extensionRegistry, CmdEmptyMessage unused) {
        g5 unknownFieldsBuilder = k5.r();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.p();
                // Tag 0 ends input. Every other tag goes to B, and a false return stops parsing.
                if (tag != 0 && this.B(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                    continue;
                }

                done = true;
            }
        } catch (t3 e) {
            // The partly read message rides on the exception for parseFromStream. IOExceptions are
            // wrapped into the same type.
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

    static {
        DEFAULT_INSTANCE = new CmdEmptyMessage();
    }

    @Override
    public e4 h() {
        return CmdEmptyMessage.DEFAULT_INSTANCE;
    }

    public CmdEmptyMessage() {
        this.unknownFields = k5.l;
    }

    @Override
    public p3 A() {
        p3 table = Descriptors.cmdEmptyMessageFieldAccessorTable;
        table.b(CmdEmptyMessage.class, CmdEmptyMessageBuilder.class);
        return table;
    }

    @Override
    public final k5 m() {
        return this.unknownFields;
    }

    @Override
    public n4 n() {
        return CmdEmptyMessage.PARSER;
    }

    @Override
    public final boolean b() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // There are no required fields, so the first computed answer is true.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int c() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        // The size is that of the unknown fields alone, cached after the first call.
        size = 0 + this.unknownFields.c();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public d4 e() {
        return new CmdEmptyMessageBuilder();
    }

    @Override
    public f4 j() {
        CmdEmptyMessageBuilder builder = new CmdEmptyMessageBuilder();
        builder.mergeFromMessage(this);
        return builder;
    }

    @Override
    public void p(e.f.e.j output) throws e.f.e.i_2 {
        this.c();
        this.unknownFields.p(output);
    }

    // Rethrows a checked exception from a constructor that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
