/*
 * Holds one protobuf record and converts it to and from wire bytes: a nested CmdEmptyMessage under
 * field 1, raw bytes under field 2 and a 32-bit integer version under field 3. The stream
 * constructor parses input directly, while PageBuilder fills a new instance through the builder
 * constructor. bitField0_ marks presence with 0x1, 0x2 and 0x4 for the three fields. Size, writing
 * and isInitialized read those bits, so a version of 0 that was set is still written.
 */
package app.cache.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class Page extends GeneratedMessageV3 implements MessageOrBuilder {

	public static Parser PARSER;
	public static final Page DEFAULT_INSTANCE;
	/**
	 * -1 means not yet computed. isInitialized() later stores 1 or 0 here, and getSerializedSize() stores the byte count in
	 * memoizedSerializedSize.
	 */
	public byte memoizedIsInitialized = -1;
	public int memoizedSerializedSize = -1;
	public int bitField0_;
	public CmdEmptyMessage key;
	public ByteString data;
	public int version;
	public final UnknownFieldSet unknownFields;

	// the last parameter is not used
	public Page(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Page unused) {
		try {
			// Defaults go in first and match DEFAULT_INSTANCE, so absent or unread fields keep
			// them.
			this.key = CmdEmptyMessage.DEFAULT_INSTANCE;
			this.data = ByteString.EMPTY;
			this.version = 0;
			UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					try {
						// lets the compiler accept the catch clauses below
						if (false) {
							throw (InvalidProtocolBufferException) null;
						}
						int tag = input.readTag();
						// A tag is field << 3 | wire type. So 10 is field 1 and 18 is field 2,
						// both length-delimited, and 24 is field 3 as a varint. Tag 0 ends the
						// loop, and so does a false result from parseUnknownField.
						switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!this.parseUnknownField(input, builder, extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 10:
							// A repeated field 1 is merged onto the earlier key through a builder
							// seeded with it, so fields present only in the earlier entry are
							// kept. buildPartial then skips the initialization check.
							CmdEmptyMessageBuilder subBuilder = null;
							if ((bitField0_ & 0x1) == 0x1) {
								subBuilder = new CmdEmptyMessageBuilder();
								subBuilder.mergeFromMessage(this.key);
							}
							this.key = ((CmdEmptyMessage) input.readMessage(CmdEmptyMessage.PARSER, extensionRegistry));
							if (subBuilder != null) {
								subBuilder.mergeFromMessage(this.key);
								this.key = subBuilder.buildPartial();
							}
							bitField0_ |= 0x1;
							break;
						case 18:
							bitField0_ |= 0x2;
							this.data = input.readBytes();
							break;
						case 24:
							bitField0_ |= 0x4;
							// A negative version occupies a 10-byte varint, which readInt32
							// accepts.
							this.version = input.readInt32();
							break;
						}
					} catch (InvalidProtocolBufferException e) {
						// The partial message travels on the exception so that
						// PageBuilder.mergeFrom can keep what was read.
						e.setUnfinishedMessage(this);
						throw e;
					} catch (IOException e2) {
						InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e2.getMessage());
						wrapped.setUnfinishedMessage(this);
						throw wrapped;
					}
				}
			} finally {
				// Assigning the final field in finally covers failed parses too, so the partial
				// message carries its unknown fields.
				this.unknownFields = builder.build();
			}
		} catch (Throwable t) {
			// sneakyThrow lets the checked exception escape unchanged, because the generic cast is
			// erased at run time.
			throw sneakyThrow(t);
		}
	}

	// the last parameter is not used
	public Page(GeneratedMessageV3.Builder builder, Page unused) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	public Page() {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		GeneratedMessageV3.FieldAccessorTable table = Descriptors.pageAccessorTable;
		table.ensureFieldAccessorsInitialized(Page.class, PageBuilder.class);
		return table;
	}

	@Override
	public final boolean isInitialized() {
		final byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1) {
			return true;
		}
		if (isInitialized == 0) {
			return false;
		}
		// key and data must both be present. version may be absent, and key's own isInitialized is
		// not consulted.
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
	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		// For example, a version of 300 adds computeInt32Size(3, 300) = 1 tag byte + 2 varint
		// bytes = 3, while -1 adds 1 + 10 = 11.
		size = 0;
		if ((this.bitField0_ & 0x1) == 0x1) {
			size += CodedOutputStream.computeMessageSize(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			size += CodedOutputStream.computeBytesSize(2, this.data);
		}
		if ((this.bitField0_ & 0x4) == 0x4) {
			size += CodedOutputStream.computeInt32Size(3, this.version);
		}
		// The size is cached with unknown fields included, and later writes to the public fields
		// are not reflected in it.
		this.memoizedSerializedSize = (size += this.unknownFields.getSerializedSize());
		return size;
	}

	@Override
	public Message.Builder newBuilderForType() {
		return new PageBuilder();
	}

	@Override
	protected Message.Builder newBuilderForType(BuilderParent parent) {
		return new PageBuilder();
	}

	@Override
	public Message getDefaultInstanceForType() {
		return Page.DEFAULT_INSTANCE;
	}

	@Override
	public Message.Builder toBuilder() {
		return new PageBuilder().mergeFrom(this);
	}

	@Override
	public void writeTo(final CodedOutputStream output) throws IOException {
		// The size is computed before writing, which memoizes this message's size; writeMessage
		// asks key for its own size to write the length prefix.
		this.getSerializedSize();
		if ((this.bitField0_ & 0x1) == 0x1) {
			output.writeMessage(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			output.writeBytes(2, this.data);
		}
		if ((this.bitField0_ & 0x4) == 0x4) {
			output.writeInt32(3, this.version);
		}
		this.unknownFields.writeTo(output);
	}

	@Override
	public Parser getParserForType() {
		return Page.PARSER;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	static {
		// DEFAULT_INSTANCE has no presence bits, so it serializes to zero bytes, fails
		// isInitialized, and is skipped by identity in PageBuilder.mergeFrom.
		PARSER = new PageParser();
		DEFAULT_INSTANCE = new Page();
		Page.DEFAULT_INSTANCE.key = CmdEmptyMessage.DEFAULT_INSTANCE;
		Page.DEFAULT_INSTANCE.data = ByteString.EMPTY;
		Page.DEFAULT_INSTANCE.version = 0;
	}
}
