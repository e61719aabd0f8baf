package app.cache.proto;

import e.f.e.c3;
import e.f.e.d4;
import e.f.e.e4;
import e.f.e.f4;
import e.f.e.i4;
import e.f.e.n4;
import e.f.e.p3;
import e.f.e.p4;
import e.f.e.t3;
import e.f.e.y2;
import e.f.e.z1;

/**
 * Mutable counterpart of CmdPedometerMessage; bitField uses the same bits 1 and 2.
 */
public final class CmdPedometerMessageBuilder extends c3 implements i4 {
    public int bitField;
    public Header payload;
    public p4 payloadBuilder;
    public e.f.e.g_2 extra_;

    public CmdPedometerMessageBuilder() {
        super(null);
        this.payload = Header.DEFAULT_INSTANCE;
        this.extra_ = e.f.e.g_2.j;
        n4 parser = CmdPedometerMessage.PARSER;
    }

    @Override
    public p3 B() {
        p3 table = Descriptors.cmdPedometerMessageFieldAccessorTable;
        table.b(CmdPedometerMessage.class, CmdPedometerMessageBuilder.class);
        return table;
    }

    @Override
    public c3 clone() {
        // Copies through buildPartial, so the clone starts from the current fields.
        CmdPedometerMessageBuilder builder = new CmdPedometerMessageBuilder();
        builder.mergeFromMessage(this.buildPartial());
        return builder;
    }

    @Override
    public z1 g() {
        return Descriptors.cmdPedometerMessageDescriptor;
    }

    @Override
    public CmdPedometerMessage f() {
        // Unlike buildPartial, this refuses a result whose required fields or payload are not set.
        CmdPedometerMessage result = this.buildPartial();
        if (!result.b()) {
            throw e.f.e.a.u(result);
        }

        return result;
    }

    public CmdPedometerMessage buildPartial() {
        CmdPedometerMessage result = new CmdPedometerMessage(this, null);
        int fromBits = this.bitField;
        // Presence bits are copied as they are. extra_ and payload are copied even when unset,
        // carrying the defaults.
        int toBits = (fromBits & 1) == 1 ? 1 : 0;

        // A payload builder, when present, takes precedence over the payload field.
        result.payload = this.payloadBuilder == null ? this.payload : (Header) this.payloadBuilder.b();
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }

        result.extra_ = this.extra_;
        result.bitField = toBits;
        this.F();
        return result;
    }

    @Override
    public d4 y(e4 other) {
        if (other instanceof CmdPedometerMessage) {
            this.mergeFromMessage((CmdPedometerMessage) other);
        } else {
            super.r(other);
        }
        return this;
    }

    public CmdPedometerMessageBuilder mergeFromMessage(CmdPedometerMessage other) {
        // Merging the default instance changes nothing.
        if (other == CmdPedometerMessage.DEFAULT_INSTANCE) {
            return this;
        }

        if ((other.bitField & 1) == 1) {
            Header otherPayload = other.payload;
            if (this.payloadBuilder == null) {
                // Field 1 merges field by field only onto an existing, non-default payload;
                // otherwise the incoming payload replaces it.
                if ((this.bitField & 1) == 1 && this.payload != Header.DEFAULT_INSTANCE) {
                    HeaderBuilder merged = Header.newBuilder(this.payload);
                    merged.mergeFromMessage(otherPayload);
                    otherPayload = merged.buildPartial();
                }

                this.payload = otherPayload;
                this.G();
            } else {
                this.payloadBuilder.c(otherPayload);
            }

            this.bitField |= 1;
        }

        if ((other.bitField & 2) == 2) {
            // Field 2 is replaced, not merged, and a set field holding null is rejected.
            e.f.e.g_2 otherExtra = other.extra_;
            if (otherExtra == null) {
                throw new NullPointerException();
            }
            this.bitField |= 2;
            this.extra_ = otherExtra;
            this.G();
        }

        this.C(other.unknownFields);
        return this;
    }

    public CmdPedometerMessageBuilder parseFromStream(e.f.e.h_2 input, y2 extensionRegistry) {
        CmdPedometerMessage parsed;
        try {
            parsed = (CmdPedometerMessage) CmdPedometerMessage.PARSER.a(input, extensionRegistry);
        } catch (Throwable e) {
            // keep whatever was read before the failure
            if (e instanceof t3) {
                CmdPedometerMessage partial = (CmdPedometerMessage) ((t3) e).j;
                if (partial != null) {
                    this.mergeFromMessage(partial);
                }
            }
            throw e;
        }

        // Merged only after a successful parse; on failure the catch above has already merged the
        // partial message.
        if (parsed != null) {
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
