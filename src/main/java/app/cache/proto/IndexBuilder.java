/*
 * Collects field values and presence bits for an Index, then copies them into a new message in
 * buildPartial; build adds the required-field check. Merges from another Index, from a generic
 * Message or from a stream all go through mergeFrom(Index), which applies field-by-field merge
 * rules.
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

public final class IndexBuilder extends GeneratedMessageV3.Builder<IndexBuilder> implements MessageOrBuilder {

	public int bitField0_;
	public Header key;
	/**
	 * When non-null, setKey, mergeFrom and buildPartial go through this builder instead of the key
	 * field.
	 */
	public SingleFieldBuilderV3 keyBuilder_;
	public ByteString data;

	public IndexBuilder() {
		super(null);
		this.key = Header.DEFAULT_INSTANCE;
		this.data = ByteString.EMPTY;
		// reading the parser makes sure Index is initialized
		Parser parser = Index.PARSER;
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		GeneratedMessageV3.FieldAccessorTable table = Descriptors.indexAccessorTable;
		table.ensureFieldAccessorsInitialized(Index.class, IndexBuilder.class);
		return table;
	}

	@Override
	public IndexBuilder clone() {
		// Copies by building a partial message and merging it into a fresh builder, so presence
		// bits, field values and unknown fields all carry over.
		return new IndexBuilder().mergeFrom(this.buildPartial());
	}

	@Override
	public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
		return Descriptors.indexDescriptor;
	}

	@Override
	public Index getDefaultInstanceForType() {
		return Index.DEFAULT_INSTANCE;
	}

	@Override
	public Index build() {
		final Index result = this.buildPartial();
		// The check runs only after the message is fully built, so buildPartial's onBuilt call has
		// already happened when this throws.
		if (!result.isInitialized()) {
			throw newUninitializedMessageException(result);
		}
		return result;
	}

	public Index buildPartial() {
		final Index result = new Index(this, null);
		final int from_bitField0_ = this.bitField0_;
		int to_bitField0_ = 0;

		// key and data are copied whether or not their bits are set; only the copied bits decide
		// whether they count as present.
		if ((from_bitField0_ & 0x1) == 0x1) {
			to_bitField0_ |= 0x1;
		}

		if (this.keyBuilder_ == null) {
			result.key = this.key;
		} else {
			result.key = (Header) this.keyBuilder_.build();
		}

		if ((from_bitField0_ & 0x2) == 0x2) {
			to_bitField0_ |= 0x2;
		}

		result.data = this.data;
		result.bitField0_ = to_bitField0_;
		this.onBuilt();

		return result;
	}

	public IndexBuilder mergeFrom(final Index other) {
		// This is an identity check: DEFAULT_INSTANCE has no fields set, so merging it would
		// change nothing.
		if (other == Index.DEFAULT_INSTANCE) {
			return this;
		}

		if ((other.bitField0_ & 0x1) == 0x1) {
			Header value = other.key;
			if (this.keyBuilder_ == null) {
				// Merges field by field only when this builder already holds a non-default key;
				// otherwise the incoming key simply replaces it.
				if ((this.bitField0_ & 0x1) == 0x1 && this.key != Header.DEFAULT_INSTANCE) {
					HeaderBuilder merged = Header.newBuilder(this.key);
					merged.mergeFromMessage(value);
					value = merged.buildMessage();
				}
				this.key = value;
				this.onChanged();
			} else {
				this.keyBuilder_.mergeFrom(value);
			}
			this.bitField0_ |= 0x1;
		}

		if ((other.bitField0_ & 0x2) == 0x2) {
			// setData replaces data outright, since bytes fields are not merged.
			this.setData(other.data);
		}

		this.mergeUnknownFields(other.unknownFields);
		return this;
	}

	public IndexBuilder setKey(final Header value) {
		if (this.keyBuilder_ == null) {
			this.key = value;
			this.onChanged();
		} else {
			this.keyBuilder_.setMessage(value);
		}
		this.bitField0_ |= 0x1;
		return this;
	}

	public IndexBuilder setData(final ByteString value) {
		if (value == null) {
			throw null;
		}
		this.bitField0_ |= 0x2;
		this.data = value;
		this.onChanged();
		return this;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public IndexBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
		try {
			Index parsedMessage = null;
			try {
				// lets the compiler accept the catch clause below
				if (false) {
					throw (InvalidProtocolBufferException) null;
				}
				parsedMessage = (Index) Index.PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (Index) e.getUnfinishedMessage();
				throw e;
			} finally {
				// This runs on failure too, so the builder keeps every field read before the
				// error, and then the exception is rethrown.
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
	public IndexBuilder mergeFrom(final Message other) {
		if (other instanceof Index) {
			// Other message types go to the reflective merge in the superclass.
			this.mergeFrom((Index) other);
		} else {
			super.mergeFrom(other);
		}
		return this;
	}



}
