package cn.prisavan.android;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AnalyticsEvent extends GeneratedMessageLite<AnalyticsEvent, AnalyticsEvent.Builder> implements AnalyticsEventOrBuilder{
    private static final AnalyticsEvent DEFAULT_INSTANCE = new AnalyticsEvent();
    static {
        GeneratedMessageLite.registerDefaultInstance(AnalyticsEvent.class, DEFAULT_INSTANCE);
    }
    public static final int TYPE_FIELD_NUMBER = 1;
    private String type_ = "";
    public static final int UUID_FIELD_NUMBER = 2;
    private String uuid_ = "";
    public static final int DISTINCT_ID_FIELD_NUMBER = 3;
    private String distinctId_ = "";
    public static final int ACCOUNT_ID_FIELD_NUMBER = 4;
    private String accountId_ = "";
    public static final int EVENT_NAME_FIELD_NUMBER = 5;
    private String eventName_ = "";
    public static final int TIME_FIELD_NUMBER = 6;
    private long time_;
    public static final int ZONE_OFFSET_FIELD_NUMBER = 7;
    private int zoneOffset_;
    public static final int NETWORK_TYPE_FIELD_NUMBER = 8;
    private String networkType_ = "";
    public static final int CARRIER_FIELD_NUMBER = 9;
    private String carrier_ = "";
    public static final int APP_VERSION_FIELD_NUMBER = 10;
    private String appVersion_ = "";
    public static final int OS_VERSION_FIELD_NUMBER = 11;
    private String osVersion_ = "";
    public static final int LIB_VERSION_FIELD_NUMBER = 12;
    private String libVersion_ = "";
    public static final int SYSTEM_LANGUAGE_FIELD_NUMBER = 13;
    private String systemLanguage_ = "";
    public static final int CPU_FIELD_NUMBER = 14;
    private String cpu_ = "";
    public static final int RAM_FIELD_NUMBER = 15;
    private String ram_ = "";
    public static final int DISK_FIELD_NUMBER = 16;
    private String disk_ = "";
    public static final int FPS_FIELD_NUMBER = 17;
    private double fps_;
    public static final int AB_TEST_ID_FIELD_NUMBER = 21;
    private String abTestId_ = "";
    public static final int PROPERTIES_FIELD_NUMBER = 22;
    private String properties_ = "";
    private AnalyticsEvent(){}
    public String getType(){return type_;}
    private void setType(String value){
        value.getClass();
        type_ = value;
    }
    private void clearType(){
        type_ = getDefaultInstance().getType();
    }

    public ByteString getTypeBytes(){return ByteString.copyFromUtf8(type_);}
    private void setTypeBytes(ByteString value){
        checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();
    }
    public String getUuid(){return uuid_;}
    private void setUuid(String value){
        value.getClass();
        uuid_ = value;
    }
    private void clearUuid(){uuid_ = getDefaultInstance().getUuid();}
    public ByteString getUuidBytes(){return ByteString.copyFromUtf8(uuid_);}
    private void setUuidBytes(ByteString value){
        checkByteStringIsUtf8(value);
        uuid_ = value.toStringUtf8();
    }
    public String getDistinctId(){return distinctId_;}
    private void setDistinctId(String value){
        value.getClass();
        distinctId_ = value;
    }
    private void clearDistinctId(){distinctId_ = getDefaultInstance().getDistinctId();}
    public ByteString getDistinctIdBytes(){return ByteString.copyFromUtf8(distinctId_);}
    private void setDistinctIdBytes(ByteString value){
        checkByteStringIsUtf8(value);
        distinctId_ = value.toStringUtf8();
    }

    public String getAccountId(){return accountId_;}
    private void setAccountId(String value){
        value.getClass();
        accountId_ = value;
    }
    private void clearAccountId(){accountId_ = getDefaultInstance().getAccountId();}
    public ByteString getAccountIdBytes(){return ByteString.copyFromUtf8(accountId_);}
    private void setAccountIdBytes(ByteString value){
        checkByteStringIsUtf8(value);
        accountId_ = value.toStringUtf8();
    }

    public String getEventName(){return eventName_;}
    private void setEventName(String value){
        value.getClass();
        eventName_ = value;
    }
    private void clearEventName(){eventName_ = getDefaultInstance().getEventName();}
    public ByteString getEventNameBytes(){return ByteString.copyFromUtf8(eventName_);}
    private void setEventNameBytes(ByteString value){
        checkByteStringIsUtf8(value);
        eventName_ = value.toStringUtf8();
    }

    public long getTime(){return time_;}
    private void setTime(long value){time_ = value;}
    private void clearTime(){time_ = 0L;}

    public int getZoneOffset(){return zoneOffset_;}
    private void setZoneOffset(int value){zoneOffset_ = value;}
    private void clearZoneOffset(){zoneOffset_ = 0;}
    public String getNetworkType(){return networkType_;}
    private void setNetworkType(String value){
        value.getClass();
        networkType_ = value;
    }
    private void clearNetworkType(){networkType_ = getDefaultInstance().getNetworkType();}
    public ByteString getNetworkTypeBytes(){return ByteString.copyFromUtf8(networkType_);}
    private void setNetworkTypeBytes(ByteString value){
        checkByteStringIsUtf8(value);
        networkType_ = value.toStringUtf8();
    }

    public String getCarrier(){return carrier_;}
    private void setCarrier(String value){
        value.getClass();
        carrier_ = value;
    }
    private void clearCarrier(){carrier_ = getDefaultInstance().getCarrier();}
    public ByteString getCarrierBytes(){return ByteString.copyFromUtf8(carrier_);}
    private void setCarrierBytes(ByteString value){
        checkByteStringIsUtf8(value);
        carrier_ = value.toStringUtf8();
    }

    public String getAppVersion(){return appVersion_;}
    private void setAppVersion(String value){
        value.getClass();
        appVersion_ = value;
    }
    private void clearAppVersion(){appVersion_ = getDefaultInstance().getAppVersion();}
    public ByteString getAppVersionBytes(){return ByteString.copyFromUtf8(appVersion_);}
    private void setAppVersionBytes(ByteString value){
        checkByteStringIsUtf8(value);
        appVersion_ = value.toStringUtf8();
    }

    public String getOsVersion(){return osVersion_;}
    private void setOsVersion(String value){
        value.getClass();
        osVersion_ = value;
    }
    private void clearOsVersion(){osVersion_ = getDefaultInstance().getOsVersion();}
    public ByteString getOsVersionBytes(){return ByteString.copyFromUtf8(osVersion_);}
    private void setOsVersionBytes(ByteString value){
        checkByteStringIsUtf8(value);
        osVersion_ = value.toStringUtf8();
    }

    public String getLibVersion(){return libVersion_;}
    private void setLibVersion(String value){
        value.getClass();
        libVersion_ = value;
    }
    private void clearLibVersion(){libVersion_ = getDefaultInstance().getLibVersion();}
    public ByteString getLibVersionBytes(){return ByteString.copyFromUtf8(libVersion_);}
    private void setLibVersionBytes(ByteString value){
        checkByteStringIsUtf8(value);
        libVersion_ = value.toStringUtf8();
    }
    public String getSystemLanguage(){return systemLanguage_;}
    private void setSystemLanguage(String value){
        value.getClass();
        systemLanguage_ = value;
    }
    private void clearSystemLanguage(){systemLanguage_ = getDefaultInstance().getSystemLanguage();}
    public ByteString getSystemLanguageBytes(){return ByteString.copyFromUtf8(systemLanguage_);}
    private void setSystemLanguageBytes(ByteString value){
        checkByteStringIsUtf8(value);
        systemLanguage_ = value.toStringUtf8();
    }
    public String getCpu(){return cpu_;}
    private void setCpu(String value){
        value.getClass();
        cpu_ = value;
    }
    private void clearCpu(){cpu_ = getDefaultInstance().getCpu();}
    public ByteString getCpuBytes(){return ByteString.copyFromUtf8(cpu_);}
    private void setCpuBytes(ByteString value){
        checkByteStringIsUtf8(value);
        cpu_ = value.toStringUtf8();
    }

    public String getRam(){return ram_;}
    private void setRam(String value){
        value.getClass();
        ram_ = value;
    }
    private void clearRam(){ram_ = getDefaultInstance().getRam();}
    public ByteString getRamBytes(){return ByteString.copyFromUtf8(ram_);}
    private void setRamBytes(ByteString value){
        checkByteStringIsUtf8(value);
        ram_ = value.toStringUtf8();
    }

    public String getDisk(){return disk_;}
    private void setDisk(String value){
        value.getClass();
        disk_ = value;
    }
    private void clearDisk(){disk_ = getDefaultInstance().getDisk();}
    public ByteString getDiskBytes(){return ByteString.copyFromUtf8(disk_);}
    private void setDiskBytes(ByteString value){
        checkByteStringIsUtf8(value);
        disk_ = value.toStringUtf8();
    }

    public double getFps(){return fps_;}
    private void setFps(double value){fps_ = value;}
    private void clearFps(){fps_ = 0D;}

    public String getAbTestId(){return abTestId_;}
    private void setAbTestId(String value){
        value.getClass();
        abTestId_ = value;
    }
    private void clearAbTestId(){abTestId_ = getDefaultInstance().getAbTestId();}
    public ByteString getAbTestIdBytes(){return ByteString.copyFromUtf8(abTestId_);}
    private void setAbTestIdBytes(ByteString value){
        checkByteStringIsUtf8(value);
        abTestId_ = value.toStringUtf8();
    }


    public String getProperties(){return properties_;}
    private void setProperties(String value){
        value.getClass();
        properties_ = value;
    }
    private void clearProperties(){properties_ = getDefaultInstance().getProperties();}
    public ByteString getPropertiesBytes(){return ByteString.copyFromUtf8(properties_);}
    private void setPropertiesBytes(ByteString value){
        checkByteStringIsUtf8(value);
        properties_ = value.toStringUtf8();
    }

    public static AnalyticsEvent getDefaultInstance(){return DEFAULT_INSTANCE;}

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AnalyticsEvent prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<AnalyticsEvent, Builder> implements
            AnalyticsEventOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        public Builder setType(String value){
            copyOnWrite();
            ((AnalyticsEvent) instance).setType(value);
            return this;
        }

        public Builder setUuid(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setUuid(value);
            return this;
        }

        public Builder setDistinctId(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setDistinctId(value);
            return this;
        }
        public Builder setAccountId(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setAccountId(value);
            return this;
        }
        public Builder setEventName(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setEventName(value);
            return this;
        }
        public Builder setTime(long value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setTime(value);
            return this;
        }
        public Builder setZoneOffset(int value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setZoneOffset(value);
            return this;
        }
        public Builder setNetworkType(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setNetworkType(value);
            return this;
        }
        public Builder setCarrier(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setCarrier(value);
            return this;
        }
        public Builder setAppVersion(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setAppVersion(value);
            return this;
        }
        public Builder setOsVersion(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setOsVersion(value);
            return this;
        }
        public Builder setLibVersion(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setLibVersion(value);
            return this;
        }
        public Builder setSystemLanguage(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setSystemLanguage(value);
            return this;
        }
        public Builder setCpu(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setCpu(value);
            return this;
        }
        public Builder setRam(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setRam(value);
            return this;
        }
        public Builder setDisk(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setDisk(value);
            return this;
        }
        public Builder setFps(double value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setFps(value);
            return this;
        }
        public Builder setAbTestId(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setAbTestId(value);
            return this;
        }
        public Builder setProperties(String value){
            copyOnWrite();
            ((AnalyticsEvent)instance).setProperties(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AnalyticsEvent();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "type_",
                        "uuid_",
                        "distinctId_",
                        "accountId_",
                        "eventName_",
                        "time_",
                        "zoneOffset_",
                        "networkType_",
                        "carrier_",
                        "appVersion_",
                        "osVersion_",
                        "libVersion_",
                        "systemLanguage_",
                        "cpu_",
                        "ram_",
                        "disk_",
                        "fps_",
                        "abTestId_",
                        "properties_",
                };
                String info =
                        "\u0000\u0013\u0000\u0000\u0001\u0016\u0013\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ\u0006\u0002\u0007\u0004\bȈ\tȈ\nȈ\u000bȈ\fȈ\rȈ\u000eȈ\u000fȈ\u0010Ȉ\u0011\u0000\u0015Ȉ\u0016Ȉ";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AnalyticsEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (AnalyticsEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AnalyticsEvent>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }
    private static volatile Parser<AnalyticsEvent> PARSER;

    public static AnalyticsEvent parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AnalyticsEvent parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsEvent parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AnalyticsEvent parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsEvent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AnalyticsEvent parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsEvent parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AnalyticsEvent parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AnalyticsEvent parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AnalyticsEvent parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AnalyticsEvent parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AnalyticsEvent parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.google.protobuf.Parser<AnalyticsEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
