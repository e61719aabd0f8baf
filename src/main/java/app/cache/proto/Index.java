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
 * Message with key (field 1, a Header) and data (field 2). Bits 0x1 and 0x2 of bitField0_ mark
 * them as set.
 */
public final class Index extends q3 implements i4 {

	public static n4 PARSER;
	public static final Index DEFAULT_INSTANCE;
	/**
	 * -1 means not yet computed; b() and c() fill these in on first use.
	 */
	public byte memoizedIsInitialized = -1;
	public int memoizedSerializedSize = -1;
	public int bitField0_;
	public Header key;
	public e.f.e.g_2 data;
	public final k5 unknownFields;

	// the last parameter is not used
	public Index(e.f.e.h_2 input, y2 extensionRegistry, Index unused) {
		try {
			this.key = Header.DEFAULT_INSTANCE;
			this.data = e.f.e.g_2.j;
			g5 builder = k5.r();
			try {
				boolean done = false;
				while (!done) {
					try {
						// lets the compiler accept the catch clauses below
						if (false) {
							throw (t3) null;
						}
						int tag = input.p();
						// Tag 10 is field 1 and 18 is field 2, both length-delimited (field << 3 |
						// 2). Tag 0 ends the loop; any other tag goes to B, and a false result
						// from B also ends it.
						switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!this.B(input, builder, extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 10:
							HeaderBuilder subBuilder = null;
							// A repeated field 1 is merged into the earlier Header instead of
							// replacing it.
							if ((bitField0_ & 0x1) == 0x1) {
								subBuilder = Header.newBuilder(this.key);
							}
							this.key = ((Header) input.g(Header.PARSER, extensionRegistry));
							if (subBuilder != null) {
								subBuilder.mergeFromMessage(this.key);
								this.key = subBuilder.buildMessage();
							}
							bitField0_ |= 0x1;
							break;
						case 18:
							bitField0_ |= 0x2;
							this.data = input.e();
							break;
						}
					} catch (t3 e) {
						// The partial message rides on the exception so callers can keep what was
						// read.
						e.j = this;
						throw e;
					} catch (IOException e2) {
						t3 wrapped = new t3(e2.getMessage());
						wrapped.j = this;
						throw wrapped;
					}
				}
			} finally {
				// This also runs on failure, so the final field is always assigned.
				this.unknownFields = builder.f();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// the last parameter is not used
	public Index(c3 builder, Index unused) {
		super(builder);
		this.unknownFields = builder.l_2;
	}

	public Index() {
		this.unknownFields = k5.l;
	}

	@Override
	public final k5 m() {
		return this.unknownFields;
	}

	@Override
	public p3 A() {
		p3 table = Descriptors.indexAccessorTable;
		table.b(Index.class, IndexBuilder.class);
		return table;
	}

	@Override
	public final boolean b() {
		final byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1) {
			return true;
		}
		if (isInitialized == 0) {
			return false;
		}
		// Only key is required, and it must itself pass b(). data may be absent.
		if ((this.bitField0_ & 0x1) != 0x1) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!this.key.b()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public int c() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;
		if ((this.bitField0_ & 0x1) == 0x1) {
			size += e.f.e.j.i(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			size += e.f.e.j.b(2, this.data);
		}
		// The total is cached; later calls return it unchanged.
		this.memoizedSerializedSize = (size += this.unknownFields.c());
		return size;
	}

	@Override
	public d4 e() {
		return new IndexBuilder();
	}

	@Override
	public e4 h() {
		return Index.DEFAULT_INSTANCE;
	}

	@Override
	public f4 j() {
		return new IndexBuilder().mergeFrom(this);
	}

	@Override
	public void p(final e.f.e.j output) throws e.f.e.i_2, UnsupportedEncodingException {
		// Fills the size cache before writing.
		this.c();
		if ((this.bitField0_ & 0x1) == 0x1) {
			output.w(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			output.p(2, this.data);
		}
		this.unknownFields.p(output);
	}

	@Override
	public n4 n() {
		return Index.PARSER;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	static {
		PARSER = new IndexParser();
		// The no-argument constructor leaves key and data unset, so they are filled in here.
		DEFAULT_INSTANCE = new Index();
		Index.DEFAULT_INSTANCE.key = Header.DEFAULT_INSTANCE;
		Index.DEFAULT_INSTANCE.data = e.f.e.g_2.j;
	}
}
