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

public final class PageBuilder extends c3 implements i4 {

	public int bitField0_;
	public CmdEmptyMessage key;
	public p4 keyBuilder_;
	public e.f.e.g_2 data;
	public int version;

	/**
	 * Starts with default values and no bits set.
	 */
	public PageBuilder() {
		super(null);
		this.key = CmdEmptyMessage.DEFAULT_INSTANCE;
		this.data = e.f.e.g_2.j;
		// reading the parser makes sure Page is initialized
		n4 parser = Page.PARSER;
	}

	@Override
	public p3 B() {
		p3 table = Descriptors.pageAccessorTable;
		table.b(Page.class, PageBuilder.class);
		return table;
	}

	@Override
	public c3 clone() {
		return new PageBuilder().mergeFrom(this.buildPartial());
	}

	@Override
	public z1 g() {
		return Descriptors.pageDescriptor;
	}

	@Override
	public e4 f() {
		final Page result = this.buildPartial();
		if (!result.b()) {
			throw e.f.e.a.u(result);
		}
		return result;
	}

	public Page buildPartial() {
		final Page result = new Page(this, null);
		// Only bits 0x1, 0x2 and 0x4 are carried over. key, data and version are copied whether or
		// not their bit is set.
		final int from_bitField0_ = this.bitField0_;
		int to_bitField0_ = 0;
		if ((from_bitField0_ & 0x1) == 0x1) {
			to_bitField0_ |= 0x1;
		}
		// When keyBuilder_ exists, its result takes the place of key.
		if (this.keyBuilder_ == null) {
			result.key = this.key;
		} else {
			result.key = (CmdEmptyMessage) this.keyBuilder_.b();
		}
		if ((from_bitField0_ & 0x2) == 0x2) {
			to_bitField0_ |= 0x2;
		}
		result.data = this.data;
		if ((from_bitField0_ & 0x4) == 0x4) {
			to_bitField0_ |= 0x4;
		}
		result.version = this.version;
		result.bitField0_ = to_bitField0_;
		F();
		return result;
	}

	public PageBuilder mergeFrom(final Page other) {
		// This is an identity test. Merging the shared default adds nothing, not even unknown
		// fields.
		if (other == Page.DEFAULT_INSTANCE) {
			return this;
		}
		if ((other.bitField0_ & 0x1) == 0x1) {
			CmdEmptyMessage value = other.key;
			if (this.keyBuilder_ == null) {
				// The keys are combined only when this builder already holds a set, non-default
				// key; otherwise the incoming key is taken as is.
				if ((this.bitField0_ & 0x1) == 0x1 && this.key != CmdEmptyMessage.DEFAULT_INSTANCE) {
					CmdEmptyMessageBuilder merged = new CmdEmptyMessageBuilder();
					merged.mergeFromMessage(this.key);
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
			final e.f.e.g_2 value = other.data;
			// throw null raises NullPointerException before bitField0_ or data change.
			if (value == null) {
				throw null;
			}
			this.bitField0_ |= 0x2;
			this.data = value;
			this.G();
		}
		if ((other.bitField0_ & 0x4) == 0x4) {
			this.bitField0_ |= 0x4;
			// version is overwritten, not combined. A set version of 0 still overwrites.
			this.version = other.version;
			this.G();
		}
		this.C(other.unknownFields);
		return this;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public PageBuilder mergeFrom(final e.f.e.h_2 input, final y2 extensionRegistry) {
		try {
			Page parsedMessage = null;
			try {
				// lets the compiler accept the catch clause below
				if (false) {
					throw (t3) null;
				}
				parsedMessage = (Page) Page.PARSER.a(input, extensionRegistry);
			} catch (t3 e) {
				// The exception carries the message read up to the failure. The finally block
				// merges it before the exception goes on, so earlier fields are kept.
				parsedMessage = (Page) e.j;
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
		if (other instanceof Page) {
			this.mergeFrom((Page) other);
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
