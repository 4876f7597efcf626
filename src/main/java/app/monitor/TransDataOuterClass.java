/*
 * Hand-written readers over protobuf's CodedInputStream. PipeTransData.PARSER.parseFrom is the
 * entry point. It reads top-level tags, and for fields 2 and 3 it reads the length-delimited bytes
 * and hands FileData.parse or JsonData.parse a new stream over them. Fields never seen keep their
 * defaults: Unknown, "", 0, ByteString.EMPTY, or null for a missing sub-message. A field that
 * appears twice keeps its last value, and enumOf maps enum numbers to constants by ordinal.
 */
package app.monitor;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The data an ARM game sends through the data channel in protobuf form, read with protobuf's wire format:
 * <pre>
 * message PipeTransData { TransType transType = 1; FileData fileData = 2; JsonData jsonData = 3;
 *                         enum TransType { Unknown = 0; File = 1; Json = 2; } }
 * message FileData { string name = 1; int64 size = 2; int64 createTime = 3; int64 modifyTime = 4;
 *                    int32 currentPart = 5; int32 totalPart = 6; bytes data = 7; }
 * message JsonData { string data = 1; int64 size = 2; Type type = 3;
 *                    enum Type { Unknown = 0; DialPhone = 1; SendSMS = 2; SendEmail = 3; SendEmail2 = 4; } }
 * </pre>
 * Unknown fields are skipped.
 */
public final class TransDataOuterClass {

    public static final class PipeTransData {
        public enum TransType { Unknown, File, Json }

        public static final MessageParser PARSER = new MessageParser();

        /** Reads a PipeTransData from its bytes. */
        public static final class MessageParser {
            public PipeTransData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
                CodedInputStream input = CodedInputStream.newInstance(bytes);
                PipeTransData message = new PipeTransData();
                try {
                    // readTag returns 0 at the end of input. The field number is tag >>> 3, and
                    // the low three bits give the wire type that skipField uses.
                    for (int tag; (tag = input.readTag()) != 0; ) {
                        switch (tag >>> 3) {
                            case 1: message.transType = enumOf(TransType.values(), input.readEnum()); break;
                            // A second fileData field replaces the first one rather than merging
                            // with it.
                            case 2: message.fileData = FileData.parse(input.readBytes().newCodedInput()); break;
                            case 3: message.jsonData = JsonData.parse(input.readBytes().newCodedInput()); break;
                            default: input.skipField(tag);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // InvalidProtocolBufferException is itself an IOException and is passed on as
                    // is. Other IOExceptions are wrapped, so callers handle one exception type.
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
                return message;
            }
        }

        private TransType transType = TransType.Unknown;
        private FileData fileData;
        private JsonData jsonData;

        public TransType getTransType() {
            return transType;
        }

        public FileData getFileData() {
            return fileData;
        }

        public JsonData getJsonData() {
            return jsonData;
        }
    }

    public static final class FileData {
        private String name = "";
        private long size;
        private long createTime;
        private long modifyTime;
        private int currentPart;
        private int totalPart;
        private ByteString data = ByteString.EMPTY;

        static FileData parse(CodedInputStream input) throws IOException {
            FileData message = new FileData();
            // Reads until the sub-stream's end. An IOException reaches parseFrom, which wraps it.
            for (int tag; (tag = input.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: message.name = input.readString(); break;
                    case 2: message.size = input.readInt64(); break;
                    case 3: message.createTime = input.readInt64(); break;
                    case 4: message.modifyTime = input.readInt64(); break;
                    case 5: message.currentPart = input.readInt32(); break;
                    case 6: message.totalPart = input.readInt32(); break;
                    case 7: message.data = input.readBytes(); break;
                    default: input.skipField(tag);
                }
            }
            return message;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public int getCurrentPart() {
            return currentPart;
        }

        public int getTotalPart() {
            return totalPart;
        }

        public ByteString getData() {
            return data;
        }
    }

    public static final class JsonData {
        public enum Type { Unknown, DialPhone, SendSMS, SendEmail, SendEmail2 }

        private String data = "";
        private long size;
        private Type type = Type.Unknown;

        static JsonData parse(CodedInputStream input) throws IOException {
            JsonData message = new JsonData();
            for (int tag; (tag = input.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: message.data = input.readString(); break;
                    case 2: message.size = input.readInt64(); break;
                    case 3: message.type = enumOf(Type.values(), input.readEnum()); break;
                    default: input.skipField(tag);
                }
            }
            return message;
        }

        public String getData() {
            return data;
        }

        public long getSize() {
            return size;
        }

        public Type getType() {
            return type;
        }
    }

    /**
     * Relies on the constants being declared in proto number order. Negative or unknown numbers
     * fall back to the first constant, Unknown; for example, JsonData type 2 gives SendSMS and 7
     * gives Unknown.
     */
    static <E extends Enum<E>> E enumOf(E[] values, int number) {
        return number >= 0 && number < values.length ? values[number] : values[0];
    }
}
