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
 * Message with key (field 1), data (field 2) and version (field 3). Bits 0x1, 0x2 and 0x4 of
 * bitField0_ record which of them were set.
 */
public final class Page extends q3 implements i4 {

	public static n4 PARSER;
	public static final Page DEFAULT_INSTANCE;
	/**
	 * -1 means not yet computed. b() later stores 1 or 0 here, and c() stores the byte count in
	 * memoizedSerializedSize.
	 */
	public byte memoizedIsInitialized = -1;
	public int memoizedSerializedSize = -1;
	public int bitField0_;
	public CmdEmptyMessage key;
	public e.f.e.g_2 data;
	public int version;
	public final k5 unknownFields;

	// the last parameter is not used
	public Page(e.f.e.h_2 input, y2 extensionRegistry, Page unused) {
		try {
			this.key = CmdEmptyMessage.DEFAULT_INSTANCE;
			this.data = e.f.e.g_2.j;
			this.version = 0;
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
						// A tag is field << 3 | wire type. So 10 is field 1 and 18 is field 2,
						// both length-delimited, and 24 is field 3 as a varint. Tag 0 ends the
						// loop, and so does a false result from B.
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
							CmdEmptyMessageBuilder subBuilder = null;
							// A second occurrence of field 1 is combined with the earlier key
							// instead of replacing it.
							if ((bitField0_ & 0x1) == 0x1) {
								subBuilder = new CmdEmptyMessageBuilder();
								subBuilder.mergeFromMessage(this.key);
							}
							this.key = ((CmdEmptyMessage) input.g(CmdEmptyMessage.PARSER, extensionRegistry));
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
						case 24:
							bitField0_ |= 0x4;
							this.version = input.m();
							break;
						}
					} catch (t3 e) {
						// The partly filled message travels on the exception, so a caller can keep
						// what was read before the failure.
						e.j = this;
						throw e;
					} catch (IOException e2) {
						t3 wrapped = new t3(e2.getMessage());
						wrapped.j = this;
						throw wrapped;
					}
				}
			} finally {
				// This also runs on failure, so the final field is always assigned and the partial
				// message keeps the unknown fields seen so far.
				this.unknownFields = builder.f();
			}
		} catch (Throwable t) {
			// Rethrows the Throwable unchanged, so checked exceptions pass without a throws
			// clause.
			throw sneakyThrow(t);
		}
	}

	// the last parameter is not used
	public Page(c3 builder, Page unused) {
		super(builder);
		this.unknownFields = builder.l_2;
	}

	public Page() {
		this.unknownFields = k5.l;
	}

	@Override
	public final k5 m() {
		return this.unknownFields;
	}

	@Override
	public p3 A() {
		p3 table = Descriptors.pageAccessorTable;
		table.b(Page.class, PageBuilder.class);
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
		// key and data are required; version may be absent.
		if ((this.bitField0_ & 0x1) != 0x1) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if ((this.bitField0_ & 0x2) != 0x2) {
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
		if ((this.bitField0_ & 0x4) == 0x4) {
			size += e.f.e.j.n(3, this.version);
		}
		// The total is cached, and later calls return it without recounting.
		this.memoizedSerializedSize = (size += this.unknownFields.c());
		return size;
	}

	@Override
	public d4 e() {
		return new PageBuilder();
	}

	@Override
	public e4 h() {
		return Page.DEFAULT_INSTANCE;
	}

	@Override
	public f4 j() {
		return new PageBuilder().mergeFrom(this);
	}

	@Override
	public void p(final e.f.e.j output) throws e.f.e.i_2, UnsupportedEncodingException {
		// Fills the size cache before any bytes are written.
		this.c();
		if ((this.bitField0_ & 0x1) == 0x1) {
			output.w(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			output.p(2, this.data);
		}
		if ((this.bitField0_ & 0x4) == 0x4) {
			output.G(3, this.version);
		}
		this.unknownFields.p(output);
	}

	@Override
	public n4 n() {
		return Page.PARSER;
	}

	/**
	 * T is inferred as RuntimeException at the call site, so any Throwable leaves without being
	 * declared.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	static {
		PARSER = new PageParser();
		// The no-argument constructor sets no field values, so key and data are filled in here.
		// PARSER is assigned first.
		DEFAULT_INSTANCE = new Page();
		Page.DEFAULT_INSTANCE.key = CmdEmptyMessage.DEFAULT_INSTANCE;
		Page.DEFAULT_INSTANCE.data = e.f.e.g_2.j;
		Page.DEFAULT_INSTANCE.version = 0;
	}
}
