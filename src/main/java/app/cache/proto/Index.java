/*
 * Holds one protobuf record with two optional fields and converts it to and from wire bytes: a
 * nested Header under field 1 and raw bytes under field 2. The stream constructor parses input
 * directly, while IndexBuilder fills a new instance through the builder constructor and then sets
 * its fields. Presence lives in bitField0_, with 0x1 for key and 0x2 for data. Size, writing and
 * isInitialized all test those bits rather than the field values.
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

public final class Index extends GeneratedMessageV3 implements MessageOrBuilder {

	public static Parser PARSER;
	public static final Index DEFAULT_INSTANCE;
	/**
	 * -1 means not yet computed; isInitialized() and getSerializedSize() fill these in on first use.
	 */
	public byte memoizedIsInitialized = -1;
	public int memoizedSerializedSize = -1;
	public int bitField0_;
	public Header key;
	public ByteString data;
	public final UnknownFieldSet unknownFields;

	// the last parameter is not used
	public Index(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Index unused) {
		try {
			// Defaults go in first, so a field that is absent from the input, or unread when
			// parsing fails, equals the DEFAULT_INSTANCE value.
			this.key = Header.DEFAULT_INSTANCE;
			this.data = ByteString.EMPTY;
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
						// Tag 10 is field 1 and 18 is field 2, both length-delimited (field << 3 |
						// 2). Tag 0 ends the loop; any other tag goes to parseUnknownField, and a false result
						// from parseUnknownField also ends it.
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
							// A repeated field 1 merges into the earlier key instead of replacing
							// it. The builder holds the old key and the new one is merged on top,
							// so fields set only in the old entry survive.
							HeaderBuilder subBuilder = null;
							if ((bitField0_ & 0x1) == 0x1) {
								subBuilder = Header.newBuilder(this.key);
							}
							this.key = ((Header) input.readMessage(Header.PARSER, extensionRegistry));
							if (subBuilder != null) {
								subBuilder.mergeFromMessage(this.key);
								this.key = subBuilder.buildMessage();
							}
							bitField0_ |= 0x1;
							break;
						case 18:
							bitField0_ |= 0x2;
							this.data = input.readBytes();
							break;
						}
					} catch (InvalidProtocolBufferException e) {
						// The partial message travels on the exception so that
						// IndexBuilder.mergeFrom can keep what was read.
						e.setUnfinishedMessage(this);
						throw e;
					} catch (IOException e2) {
						InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e2.getMessage());
						wrapped.setUnfinishedMessage(this);
						throw wrapped;
					}
				}
			} finally {
				// Because this is in finally, the final field is assigned on every path, so even a
				// failed parse leaves the partial message with its unknown fields.
				this.unknownFields = builder.build();
			}
		} catch (Throwable t) {
			// sneakyThrow rethrows a checked exception unchanged without a throws clause, because
			// the generic cast is erased at run time.
			throw sneakyThrow(t);
		}
	}

	// the last parameter is not used
	public Index(GeneratedMessageV3.Builder builder, Index unused) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	public Index() {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		GeneratedMessageV3.FieldAccessorTable table = Descriptors.indexAccessorTable;
		table.ensureFieldAccessorsInitialized(Index.class, IndexBuilder.class);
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
		// Only key is required, and it must itself pass isInitialized(). data may be absent.
		if ((this.bitField0_ & 0x1) != 0x1) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!this.key.isInitialized()) {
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
		// Each present field adds its tag, a length varint and its payload; for example, 5 bytes
		// of data add 1 + 1 + 5 = 7.
		size = 0;
		if ((this.bitField0_ & 0x1) == 0x1) {
			size += CodedOutputStream.computeMessageSize(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			size += CodedOutputStream.computeBytesSize(2, this.data);
		}
		// The size is cached with unknown fields included, and later writes to the public fields
		// do not reset it.
		this.memoizedSerializedSize = (size += this.unknownFields.getSerializedSize());
		return size;
	}

	public static IndexBuilder newBuilder() {
		return new IndexBuilder();
	}

	@Override
	public Message.Builder newBuilderForType() {
		return new IndexBuilder();
	}

	@Override
	protected Message.Builder newBuilderForType(BuilderParent parent) {
		return new IndexBuilder();
	}

	@Override
	public Message getDefaultInstanceForType() {
		return Index.DEFAULT_INSTANCE;
	}

	@Override
	public Message.Builder toBuilder() {
		return new IndexBuilder().mergeFrom(this);
	}

	@Override
	public void writeTo(final CodedOutputStream output) throws IOException {
		// The size is computed before writing, which memoizes this message's size; writeMessage
		// below asks key for its own size to write the length prefix.
		this.getSerializedSize();
		if ((this.bitField0_ & 0x1) == 0x1) {
			output.writeMessage(1, this.key);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			output.writeBytes(2, this.data);
		}
		this.unknownFields.writeTo(output);
	}

	@Override
	public Parser getParserForType() {
		return Index.PARSER;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	static {
		// DEFAULT_INSTANCE has no presence bits, so it serializes to zero bytes and fails
		// isInitialized; the builders skip merging it by identity.
		PARSER = new IndexParser();
		DEFAULT_INSTANCE = new Index();
		Index.DEFAULT_INSTANCE.key = Header.DEFAULT_INSTANCE;
		Index.DEFAULT_INSTANCE.data = ByteString.EMPTY;
	}
}
