package app.cache.proto;

import e.f.e.c3;
import e.f.e.d4;
import e.f.e.e4;
import e.f.e.f4;
import e.f.e.i4;
import e.f.e.n4;
import e.f.e.p3;
import e.f.e.t3;
import e.f.e.y2;
import e.f.e.z1;

/**
 * Builder for CmdEmptyMessage; it holds no fields of its own.
 */
public final class CmdEmptyMessageBuilder extends c3 implements i4 {
    public CmdEmptyMessageBuilder() {
        super(null);
        n4 parser = CmdEmptyMessage.PARSER;
    }

    @Override
    public p3 B() {
        p3 table = Descriptors.cmdEmptyMessageFieldAccessorTable;
        table.b(CmdEmptyMessage.class, CmdEmptyMessageBuilder.class);
        return table;
    }

    @Override
    public c3 clone() {
        CmdEmptyMessageBuilder builder = new CmdEmptyMessageBuilder();
        // Copies through buildPartial, so the clone starts from the current unknown fields.
        builder.mergeFromMessage(this.buildPartial());
        return builder;
    }

    @Override
    public z1 g() {
        return Descriptors.cmdEmptyMessageDescriptor;
    }

    @Override
    public e4 f() {
        CmdEmptyMessage result = this.buildPartial();
        // CmdEmptyMessage.b() has no required fields to fail on.
        if (!result.b()) {
            throw e.f.e.a.u(result);
        }

        return result;
    }

    public CmdEmptyMessage buildPartial() {
        CmdEmptyMessage result = new CmdEmptyMessage(this, null);
        this.F();
        return result;
    }

    @Override
    public d4 y(e4 other) {
        if (other instanceof CmdEmptyMessage) {
            this.mergeFromMessage((CmdEmptyMessage) other);
        } else {
            super.r(other);
        }
        return this;
    }

    public CmdEmptyMessageBuilder mergeFromMessage(CmdEmptyMessage other) {
        // Merging the default instance changes nothing; otherwise only unknown fields are merged.
        if (other == CmdEmptyMessage.DEFAULT_INSTANCE) {
            return this;
        }

        this.C(other.unknownFields);
        return this;
    }

    public CmdEmptyMessageBuilder parseFromStream(e.f.e.h_2 input, y2 extensionRegistry) {
        CmdEmptyMessage parsed;
        try {
            parsed = (CmdEmptyMessage) CmdEmptyMessage.PARSER.a(input, extensionRegistry);
        } catch (Throwable e) {
            // keep whatever was read before the failure
            if (e instanceof t3) {
                CmdEmptyMessage partial = (CmdEmptyMessage) ((t3) e).j;
                if (partial != null) {
                    this.mergeFromMessage(partial);
                }
            }
            throw e;
        }

        if (parsed != null) {
            // Merged only after a successful parse; on failure the catch above has already merged
            // the partial message.
            this.mergeFromMessage(parsed);
        }

        return this;
    }

    @Override
    public e.f.e.a q_3(e.f.e.h_2 input, y2 extensionRegistry) {
        this.parseFromStream(input, extensionRegistry);
        return this;
    }

    @Override
    public f4 v(e.f.e.h_2 input, y2 extensionRegistry) {
        this.parseFromStream(input, extensionRegistry);
        return this;
    }

    @Override
    public e4 z() {
        return this.buildPartial();
    }
}
