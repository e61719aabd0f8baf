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

public final class IndexBuilder extends c3 implements i4 {

	public int bitField0_;
	public Header key;
	public p4 keyBuilder_;
	public e.f.e.g_2 data;

	/**
	 * Starts with default values and no bits set.
	 */
	public IndexBuilder() {
		super(null);
		this.key = Header.DEFAULT_INSTANCE;
		this.data = e.f.e.g_2.j;
		// reading the parser makes sure Index is initialized
		n4 parser = Index.PARSER;
	}

	@Override
	public p3 B() {
		p3 table = Descriptors.indexAccessorTable;
		table.b(Index.class, IndexBuilder.class);
		return table;
	}

	@Override
	public c3 clone() {
		return new IndexBuilder().mergeFrom(this.buildPartial());
	}

	@Override
	public z1 g() {
		return Descriptors.indexDescriptor;
	}

	@Override
	public Index f() {
		final Index result = this.buildPartial();
		if (!result.b()) {
			throw e.f.e.a.u(result);
		}
		return result;
	}

	public Index buildPartial() {
		final Index result = new Index(this, null);
		// Only bits 0x1 and 0x2 are carried over. key and data are copied whether or not their bit
		// is set.
		final int from_bitField0_ = this.bitField0_;
		int to_bitField0_ = 0;

		if ((from_bitField0_ & 0x1) == 0x1) {
			to_bitField0_ |= 0x1;
		}

		// A present keyBuilder_ takes the place of key.
		if (this.keyBuilder_ == null) {
			result.key = this.key;
		} else {
			result.key = (Header) this.keyBuilder_.b();
		}

		if ((from_bitField0_ & 0x2) == 0x2) {
			to_bitField0_ |= 0x2;
		}

		result.data = this.data;
		result.bitField0_ = to_bitField0_;
		F();

		return result;
	}

	public IndexBuilder mergeFrom(final Index other) {
		// This is an identity test. Merging the shared default adds nothing, including unknown
		// fields.
		if (other == Index.DEFAULT_INSTANCE) {
			return this;
		}

		if ((other.bitField0_ & 0x1) == 0x1) {
			Header value = other.key;
			if (this.keyBuilder_ == null) {
				// Headers are combined only when this builder already holds a set, non-default
				// key.
				if ((this.bitField0_ & 0x1) == 0x1 && this.key != Header.DEFAULT_INSTANCE) {
					HeaderBuilder merged = Header.newBuilder(this.key);
					merged.mergeFromMessage(value);
					value = merged.buildMessage();
				}
				this.key = value;
				this.G();
			} else {
				this.keyBuilder_.c(value);
			}
			this.bitField0_ |= 0x1;
		}

		if ((other.bitField0_ & 0x2) == 0x2) {
			// setData rejects null and sets bit 0x2.
			this.setData(other.data);
		}

		this.C(other.unknownFields);
		return this;
	}

	/**
	 * Bit 0x1 is set in both branches, and the value is stored as given.
	 */
	public IndexBuilder setKey(final Header value) {
		if (this.keyBuilder_ == null) {
			this.key = value;
			this.G();
		} else {
			this.keyBuilder_.d(value);
		}
		this.bitField0_ |= 0x1;
		return this;
	}

	public IndexBuilder setData(final e.f.e.g_2 value) {
		// throw null raises NullPointerException before any field changes.
		if (value == null) {
			throw null;
		}
		this.bitField0_ |= 0x2;
		this.data = value;
		this.G();
		return this;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public IndexBuilder mergeFrom(final e.f.e.h_2 input, final y2 extensionRegistry) {
		try {
			Index parsedMessage = null;
			try {
				// lets the compiler accept the catch clause below
				if (false) {
					throw (t3) null;
				}
				parsedMessage = (Index) Index.PARSER.a(input, extensionRegistry);
			} catch (t3 e) {
				// The message read up to the failure is merged in the finally block before the
				// exception goes on.
				parsedMessage = (Index) e.j;
				throw e;
			} finally {
				if (parsedMessage != null) {
					this.mergeFrom(parsedMessage);
				}
			}
			return this;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public d4 y(final e4 other) {
		// Other message types go to the superclass merge.
		if (other instanceof Index) {
			this.mergeFrom((Index) other);
		} else {
			super.r(other);
		}
		return this;
	}

	@Override
	public f4 v(final e.f.e.h_2 input, final y2 extensionRegistry) {
		return this.mergeFrom(input, extensionRegistry);
	}

	@Override
	public e.f.e.a q_3(final e.f.e.h_2 input, final y2 extensionRegistry) {
		return this.mergeFrom(input, extensionRegistry);
	}

	@Override
	public e4 z() {
		return this.buildPartial();
	}
}
