/*
 * Collects field values and presence bits for a Page and copies them into a new message in
 * buildPartial; build rejects a result that is missing key or data. Stream and generic merges both
 * end in mergeFrom(Page). There key is merged field by field, while data and version replace the
 * current values.
 */
package app.cache.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;

public final class PageBuilder extends GeneratedMessageV3.Builder<PageBuilder> implements MessageOrBuilder {

	public int bitField0_;
	public CmdEmptyMessage key;
	/**
	 * When non-null, mergeFrom and buildPartial use this builder in place of the key field.
	 */
	public SingleFieldBuilderV3 keyBuilder_;
	public ByteString data;
	public int version;

	public PageBuilder() {
		super(null);
		this.key = CmdEmptyMessage.DEFAULT_INSTANCE;
		this.data = ByteString.EMPTY;
		// reading the parser makes sure Page is initialized
		Parser parser = Page.PARSER;
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		GeneratedMessageV3.FieldAccessorTable table = Descriptors.pageAccessorTable;
		table.ensureFieldAccessorsInitialized(Page.class, PageBuilder.class);
		return table;
	}

	@Override
	public PageBuilder clone() {
		// Copies by building a partial Page and merging it into a fresh builder, so values,
		// presence bits and unknown fields carry over.
		return new PageBuilder().mergeFrom(this.buildPartial());
	}

	@Override
	public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
		return Descriptors.pageDescriptor;
	}

	@Override
	public Page getDefaultInstanceForType() {
		return Page.DEFAULT_INSTANCE;
	}

	@Override
	public Message build() {
		final Page result = this.buildPartial();
		if (!result.isInitialized()) {
			throw newUninitializedMessageException(result);
		}
		return result;
	}

	public Page buildPartial() {
		final Page result = new Page(this, null);
		final int from_bitField0_ = this.bitField0_;
		int to_bitField0_ = 0;
		if ((from_bitField0_ & 0x1) == 0x1) {
			to_bitField0_ |= 0x1;
		}
		// Values are copied regardless of their bits, and only the copied bits mark them present;
		// a version left at 0 without bit 0x4 is not written.
		if (this.keyBuilder_ == null) {
			result.key = this.key;
		} else {
			result.key = (CmdEmptyMessage) this.keyBuilder_.build();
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
		this.onBuilt();
		return result;
	}

	public PageBuilder mergeFrom(final Page other) {
		// This is an identity check only. An equal but distinct empty Page still goes through the
		// merge below, which changes nothing since no bits are set.
		if (other == Page.DEFAULT_INSTANCE) {
			return this;
		}
		if ((other.bitField0_ & 0x1) == 0x1) {
			CmdEmptyMessage value = other.key;
			if (this.keyBuilder_ == null) {
				// Merges field by field only when a non-default key is already present; otherwise
				// the incoming key replaces it.
				if ((this.bitField0_ & 0x1) == 0x1 && this.key != CmdEmptyMessage.DEFAULT_INSTANCE) {
					CmdEmptyMessageBuilder merged = new CmdEmptyMessageBuilder();
					merged.mergeFromMessage(this.key);
					merged.mergeFromMessage(value);
					value = merged.buildPartial();
				}
				this.key = value;
				this.onChanged();
			} else {
				this.keyBuilder_.mergeFrom(value);
			}
			this.bitField0_ |= 0x1;
		}
		if ((other.bitField0_ & 0x2) == 0x2) {
			final ByteString value = other.data;
			// A null data in other raises NullPointerException through throw null.
			if (value == null) {
				throw null;
			}
			this.bitField0_ |= 0x2;
			this.data = value;
			this.onChanged();
		}
		if ((other.bitField0_ & 0x4) == 0x4) {
			// version is replaced, even with 0, whenever other has bit 0x4.
			this.bitField0_ |= 0x4;
			this.version = other.version;
			this.onChanged();
		}
		this.mergeUnknownFields(other.unknownFields);
		return this;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public PageBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
		try {
			Page parsedMessage = null;
			try {
				// lets the compiler accept the catch clause below
				if (false) {
					throw (InvalidProtocolBufferException) null;
				}
				parsedMessage = (Page) Page.PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (Page) e.getUnfinishedMessage();
				throw e;
			} finally {
				// This runs on failure too, merging whatever was parsed before the error, and then
				// the exception propagates.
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
	public PageBuilder mergeFrom(final Message other) {
		if (other instanceof Page) {
			this.mergeFrom((Page) other);
		} else {
			// Non-Page messages use the superclass's reflective merge.
			super.mergeFrom(other);
		}
		return this;
	}



}
