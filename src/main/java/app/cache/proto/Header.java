/*
 * A protobuf message holding one optional int32 version. It parses itself from a CodedInputStream
 * and keeps unknown fields so they are written back out unchanged. It serializes the version only
 * when its presence bit is set. Instances come from HeaderBuilder or PARSER, and reflection uses
 * the accessor table in Descriptors.
 */
package app.cache.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Packet header message: version (field 1). Bit 0x1 of bitField0_ marks it as set.
 */
public final class Header extends GeneratedMessageV3 implements MessageOrBuilder {

	/**
	 * Parses without checking required fields and returns the message as read.
	 */
	public static final Parser PARSER = new AbstractParser() {
		@Override
		public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return new Header(input, extensionRegistry);
		}
	};
	/**
	 * Shared empty instance; HeaderBuilder's merge recognizes it by identity and skips it.
	 */
	public static final Header DEFAULT_INSTANCE = new Header();
	public int bitField0_;
	public int version;
	public final UnknownFieldSet unknownFields;

	Header(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
		try {
			// A tag of 0 marks the end of input. Tag 8 is field 1 with the varint wire type (1 <<
			// 3 | 0).
			for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
				if (tag == 8) {
					bitField0_ |= 0x1;
					version = input.readInt32();
				} else if (!parseUnknownField(input, builder, extensionRegistry, tag)) {
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly read message is attached so that callers such as HeaderBuilder.mergeFrom
			// can still merge what was read.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on both success and failure, so the final unknownFields field is assigned on
			// every path.
			unknownFields = builder.build();
		}
	}

	Header(HeaderBuilder builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}

	Header() {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static HeaderBuilder newBuilder() {
		return new HeaderBuilder();
	}

	public static HeaderBuilder newBuilder(Header prototype) {
		return new HeaderBuilder().mergeFromMessage(prototype);
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	@Override
	protected FieldAccessorTable internalGetFieldAccessorTable() {
		return Descriptors.headerAccessorTable.ensureFieldAccessorsInitialized(Header.class, HeaderBuilder.class);
	}

	@Override
	public final boolean isInitialized() {
		// There are no required fields, so every instance counts as complete.
		return true;
	}

	@Override
	public int getSerializedSize() {
		// Counts the field only when it is set. Example: version 5 takes 2 bytes, one for the tag
		// and one for the varint.
		int size = (bitField0_ & 0x1) == 0x1 ? CodedOutputStream.computeInt32Size(1, version) : 0;
		return size + unknownFields.getSerializedSize();
	}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		if ((bitField0_ & 0x1) == 0x1) {
			output.writeInt32(1, version);
		}
		unknownFields.writeTo(output);
	}

	@Override
	public HeaderBuilder newBuilderForType() {
		return new HeaderBuilder();
	}

	@Override
	protected Message.Builder newBuilderForType(BuilderParent parent) {
		return new HeaderBuilder();
	}

	@Override
	public HeaderBuilder toBuilder() {
		return newBuilder(this);
	}

	@Override
	public Header getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public Parser getParserForType() {
		return PARSER;
	}
}
