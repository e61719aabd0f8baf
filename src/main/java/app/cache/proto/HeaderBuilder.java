/*
 * Mutable builder for Header. setVersion records the value and its presence bit. Merges copy only
 * the fields the other message has set, plus its unknown fields. Building copies the bits and the
 * value into a new Header.
 */
package app.cache.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;

import java.io.IOException;

public final class HeaderBuilder extends GeneratedMessageV3.Builder<HeaderBuilder> implements MessageOrBuilder {

	public int bitField0_;
	public int version;

	public HeaderBuilder() {
		// A null parent makes this a standalone builder that reports changes to no outer builder.
		super(null);
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		return Descriptors.headerAccessorTable.ensureFieldAccessorsInitialized(Header.class, HeaderBuilder.class);
	}

	@Override
	public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
		return Descriptors.headerDescriptor;
	}

	@Override
	public Header getDefaultInstanceForType() {
		return Header.DEFAULT_INSTANCE;
	}

	@Override
	public Header build() {
		return buildMessage();
	}

	@Override
	public Header buildPartial() {
		// Same as build, since Header has no required fields to check.
		return buildMessage();
	}

	public Header buildMessage() {
		Header result = new Header(this);
		result.bitField0_ = bitField0_;
		result.version = version;
		onBuilt();
		return result;
	}

	@Override
	public HeaderBuilder clone() {
		// Copies through a built message, so the clone shares no fields with this builder.
		return new HeaderBuilder().mergeFromMessage(buildMessage());
	}

	public HeaderBuilder mergeFromMessage(Header other) {
		// Merging the default instance adds nothing, so it returns at once.
		if (other == Header.DEFAULT_INSTANCE) {
			return this;
		}
		if ((other.bitField0_ & 0x1) == 0x1) {
			setVersion(other.version);
		}
		mergeUnknownFields(other.unknownFields);
		return this;
	}

	@Override
	public HeaderBuilder mergeFrom(Message other) {
		if (other instanceof Header) {
			return mergeFromMessage((Header) other);
		}
		super.mergeFrom(other);
		return this;
	}

	@Override
	public HeaderBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		Header parsed = null;
		try {
			parsed = (Header) Header.PARSER.parsePartialFrom(input, extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			// On a parse error, the fields read before the failure are still merged by the finally
			// block, and then the error propagates.
			parsed = (Header) e.getUnfinishedMessage();
			throw e;
		} finally {
			if (parsed != null) {
				mergeFromMessage(parsed);
			}
		}
		return this;
	}

	public HeaderBuilder setVersion(int value) {
		bitField0_ |= 0x1;
		version = value;
		onChanged();
		return this;
	}
}
