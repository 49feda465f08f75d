package cn.prisavan.android;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public final class DeviceInfo extends
    GeneratedMessageLite<DeviceInfo, DeviceInfo.DeviceInfoBuilder> implements
    MessageLiteOrBuilder {
  private DeviceInfo() {
    deviceId_ = "";
    appId_ = "";
    os_ = "";
    deviceModel_ = "";
    deviceType_ = "";
    bundleId_ = "";
    manufacturer_ = "";
    ip_ = "";
    model_ = emptyProtobufList();
  }
  public static final int DEVICE_ID_FIELD_NUMBER = 1;
  private String deviceId_;
  /**
   * <code>string device_id = 1;</code>
   * @return The deviceId.
   */
  public String getDeviceId() {
    return deviceId_;
  }
  /**
   * <code>string device_id = 1;</code>
   * @return The bytes for deviceId.
   */
  public com.google.protobuf.ByteString
      getDeviceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
  }
  /**
   * <code>string device_id = 1;</code>
   * @param value The deviceId to set.
   */
  private void setDeviceId(
      String value) {
    value.getClass();

    deviceId_ = value;
  }
  /**
   * <code>string device_id = 1;</code>
   */
  private void clearDeviceId() {
    
    deviceId_ = getDefaultInstance().getDeviceId();
  }
  /**
   * <code>string device_id = 1;</code>
   * @param value The bytes for deviceId to set.
   */
  private void setDeviceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    deviceId_ = value.toStringUtf8();
    
  }

  public static final int APP_ID_FIELD_NUMBER = 2;
  private String appId_;
  /**
   * <code>string app_id = 2;</code>
   * @return The appId.
   */
  public String getAppId() {
    return appId_;
  }
  /**
   * <code>string app_id = 2;</code>
   * @return The bytes for appId.
   */
  public com.google.protobuf.ByteString
      getAppIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(appId_);
  }
  /**
   * <code>string app_id = 2;</code>
   * @param value The appId to set.
   */
  private void setAppId(
      String value) {
    value.getClass();

    appId_ = value;
  }
  /**
   * <code>string app_id = 2;</code>
   */
  private void clearAppId() {
    
    appId_ = getDefaultInstance().getAppId();
  }
  /**
   * <code>string app_id = 2;</code>
   * @param value The bytes for appId to set.
   */
  private void setAppIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    appId_ = value.toStringUtf8();
    
  }

  public static final int INSTALL_TIME_FIELD_NUMBER = 3;
  private long installTime_;
  /**
   * <code>int64 install_time = 3;</code>
   * @return The installTime.
   */
  public long getInstallTime() {
    return installTime_;
  }
  /**
   * <code>int64 install_time = 3;</code>
   * @param value The installTime to set.
   */
  private void setInstallTime(long value) {
    
    installTime_ = value;
  }
  /**
   * <code>int64 install_time = 3;</code>
   */
  private void clearInstallTime() {
    
    installTime_ = 0L;
  }

  public static final int OS_FIELD_NUMBER = 4;
  private String os_;
  /**
   * <code>string os = 4;</code>
   * @return The os.
   */
  public String getOs() {
    return os_;
  }
  /**
   * <code>string os = 4;</code>
   * @return The bytes for os.
   */
  public com.google.protobuf.ByteString
      getOsBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(os_);
  }
  /**
   * <code>string os = 4;</code>
   * @param value The os to set.
   */
  private void setOs(
      String value) {
    value.getClass();

    os_ = value;
  }
  /**
   * <code>string os = 4;</code>
   */
  private void clearOs() {
    
    os_ = getDefaultInstance().getOs();
  }
  /**
   * <code>string os = 4;</code>
   * @param value The bytes for os to set.
   */
  private void setOsBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    os_ = value.toStringUtf8();
    
  }

  public static final int SCREEN_WIDTH_FIELD_NUMBER = 5;
  private int screenWidth_;
  /**
   * <code>int32 screen_width = 5;</code>
   * @return The screenWidth.
   */
  public int getScreenWidth() {
    return screenWidth_;
  }
  /**
   * <code>int32 screen_width = 5;</code>
   * @param value The screenWidth to set.
   */
  private void setScreenWidth(int value) {
    
    screenWidth_ = value;
  }
  /**
   * <code>int32 screen_width = 5;</code>
   */
  private void clearScreenWidth() {
    
    screenWidth_ = 0;
  }

  public static final int SCREEN_HEIGHT_FIELD_NUMBER = 6;
  private int screenHeight_;
  /**
   * <code>int32 screen_height = 6;</code>
   * @return The screenHeight.
   */
  public int getScreenHeight() {
    return screenHeight_;
  }
  /**
   * <code>int32 screen_height = 6;</code>
   * @param value The screenHeight to set.
   */
  private void setScreenHeight(int value) {
    
    screenHeight_ = value;
  }
  /**
   * <code>int32 screen_height = 6;</code>
   */
  private void clearScreenHeight() {
    
    screenHeight_ = 0;
  }

  public static final int DEVICE_MODEL_FIELD_NUMBER = 7;
  private String deviceModel_;
  /**
   * <code>string device_model = 7;</code>
   * @return The deviceModel.
   */
  public String getDeviceModel() {
    return deviceModel_;
  }
  /**
   * <code>string device_model = 7;</code>
   * @return The bytes for deviceModel.
   */
  public com.google.protobuf.ByteString
      getDeviceModelBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceModel_);
  }
  /**
   * <code>string device_model = 7;</code>
   * @param value The deviceModel to set.
   */
  private void setDeviceModel(
      String value) {
    value.getClass();

    deviceModel_ = value;
  }
  /**
   * <code>string device_model = 7;</code>
   */
  private void clearDeviceModel() {
    
    deviceModel_ = getDefaultInstance().getDeviceModel();
  }
  /**
   * <code>string device_model = 7;</code>
   * @param value The bytes for deviceModel to set.
   */
  private void setDeviceModelBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    deviceModel_ = value.toStringUtf8();
    
  }

  public static final int DEVICE_TYPE_FIELD_NUMBER = 8;
  private String deviceType_;
  /**
   * <code>string device_type = 8;</code>
   * @return The deviceType.
   */
  public String getDeviceType() {
    return deviceType_;
  }
  /**
   * <code>string device_type = 8;</code>
   * @return The bytes for deviceType.
   */
  public com.google.protobuf.ByteString
      getDeviceTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceType_);
  }
  /**
   * <code>string device_type = 8;</code>
   * @param value The deviceType to set.
   */
  private void setDeviceType(
      String value) {
    value.getClass();

    deviceType_ = value;
  }
  /**
   * <code>string device_type = 8;</code>
   */
  private void clearDeviceType() {
    
    deviceType_ = getDefaultInstance().getDeviceType();
  }
  /**
   * <code>string device_type = 8;</code>
   * @param value The bytes for deviceType to set.
   */
  private void setDeviceTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    deviceType_ = value.toStringUtf8();
    
  }

  public static final int BUNDLE_ID_FIELD_NUMBER = 9;
  private String bundleId_;
  /**
   * <code>string bundle_id = 9;</code>
   * @return The bundleId.
   */
  public String getBundleId() {
    return bundleId_;
  }
  /**
   * <code>string bundle_id = 9;</code>
   * @return The bytes for bundleId.
   */
  public com.google.protobuf.ByteString
      getBundleIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(bundleId_);
  }
  /**
   * <code>string bundle_id = 9;</code>
   * @param value The bundleId to set.
   */
  private void setBundleId(
      String value) {
    value.getClass();

    bundleId_ = value;
  }
  /**
   * <code>string bundle_id = 9;</code>
   */
  private void clearBundleId() {
    
    bundleId_ = getDefaultInstance().getBundleId();
  }
  /**
   * <code>string bundle_id = 9;</code>
   * @param value The bytes for bundleId to set.
   */
  private void setBundleIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    bundleId_ = value.toStringUtf8();
    
  }

  public static final int MANUFACTURER_FIELD_NUMBER = 10;
  private String manufacturer_;
  /**
   * <code>string manufacturer = 10;</code>
   * @return The manufacturer.
   */
  public String getManufacturer() {
    return manufacturer_;
  }
  /**
   * <code>string manufacturer = 10;</code>
   * @return The bytes for manufacturer.
   */
  public com.google.protobuf.ByteString
      getManufacturerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(manufacturer_);
  }
  /**
   * <code>string manufacturer = 10;</code>
   * @param value The manufacturer to set.
   */
  private void setManufacturer(
      String value) {
    value.getClass();

    manufacturer_ = value;
  }
  /**
   * <code>string manufacturer = 10;</code>
   */
  private void clearManufacturer() {
    
    manufacturer_ = getDefaultInstance().getManufacturer();
  }
  /**
   * <code>string manufacturer = 10;</code>
   * @param value The bytes for manufacturer to set.
   */
  private void setManufacturerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    manufacturer_ = value.toStringUtf8();
    
  }

  public static final int SIMULATOR_FIELD_NUMBER = 11;
  private int simulator_;
  /**
   * <code>int32 simulator = 11;</code>
   * @return The simulator.
   */
  public int getSimulator() {
    return simulator_;
  }
  /**
   * <code>int32 simulator = 11;</code>
   * @param value The simulator to set.
   */
  private void setSimulator(int value) {
    
    simulator_ = value;
  }
  /**
   * <code>int32 simulator = 11;</code>
   */
  private void clearSimulator() {
    
    simulator_ = 0;
  }

  public static final int STIME_FIELD_NUMBER = 12;
  private long stime_;
  /**
   * <code>int64 stime = 12;</code>
   * @return The stime.
   */
  public long getStime() {
    return stime_;
  }
  /**
   * <code>int64 stime = 12;</code>
   * @param value The stime to set.
   */
  private void setStime(long value) {
    
    stime_ = value;
  }
  /**
   * <code>int64 stime = 12;</code>
   */
  private void clearStime() {
    
    stime_ = 0L;
  }

  public static final int IP_FIELD_NUMBER = 13;
  private String ip_;
  /**
   * <code>string ip = 13;</code>
   * @return The ip.
   */
  public String getIp() {
    return ip_;
  }
  /**
   * <code>string ip = 13;</code>
   * @return The bytes for ip.
   */
  public com.google.protobuf.ByteString
      getIpBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ip_);
  }
  /**
   * <code>string ip = 13;</code>
   * @param value The ip to set.
   */
  private void setIp(
      String value) {
    value.getClass();

    ip_ = value;
  }
  /**
   * <code>string ip = 13;</code>
   */
  private void clearIp() {
    
    ip_ = getDefaultInstance().getIp();
  }
  /**
   * <code>string ip = 13;</code>
   * @param value The bytes for ip to set.
   */
  private void setIpBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ip_ = value.toStringUtf8();
    
  }

  public static final int MODEL_FIELD_NUMBER = 100;
  private Internal.ProtobufList<AnalyticsEvent> model_;
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  public List<AnalyticsEvent> getModelList() {
    return model_;
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  public List<? extends AnalyticsEventOrBuilder>
      getModelOrBuilderList() {
    return model_;
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  public int getModelCount() {
    return model_.size();
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  public AnalyticsEvent getModel(int index) {
    return model_.get(index);
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  public AnalyticsEventOrBuilder getModelOrBuilder(
      int index) {
    return model_.get(index);
  }
  private void ensureModelIsMutable() {
    Internal.ProtobufList<AnalyticsEvent> tmp = model_;
    if (!tmp.isModifiable()) {
      model_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void setModel(
      int index, AnalyticsEvent value) {
    value.getClass();
  ensureModelIsMutable();
    model_.set(index, value);
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void addModel(AnalyticsEvent value) {
    value.getClass();
  ensureModelIsMutable();
    model_.add(value);
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void addModel(
      int index, AnalyticsEvent value) {
    value.getClass();
  ensureModelIsMutable();
    model_.add(index, value);
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void addAllModel(
      Iterable<? extends AnalyticsEvent> values) {
    ensureModelIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, model_);
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void clearModel() {
    model_ = emptyProtobufList();
  }
  /**
   * <code>repeated .AnalyticsEvent model = 100;</code>
   */
  private void removeModel(int index) {
    ensureModelIsMutable();
    model_.remove(index);
  }

  public static DeviceInfo parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfo parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfo parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfo parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfo parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DeviceInfo parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DeviceInfo parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeviceInfo parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeviceInfo parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DeviceInfo parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DeviceInfo parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DeviceInfo parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static DeviceInfoBuilder newBuilder() {
    return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
  }
  public static DeviceInfoBuilder newBuilder(DeviceInfo prototype) {
    return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code DeviceInfo}
   */
  public static final class DeviceInfoBuilder extends
      GeneratedMessageLite.Builder<
        DeviceInfo, DeviceInfoBuilder> implements
      MessageLiteOrBuilder {
    // Construct using DeviceInfo.newBuilder()
    private DeviceInfoBuilder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>int32 screen_height = 6;</code>
     * @param value The screenHeight to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setScreenHeight(int value) {
      copyOnWrite();
      ((DeviceInfo) instance).setScreenHeight(value);
      return this;
    }

    /**
     * <code>int64 install_time = 3;</code>
     * @param value The installTime to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setInstallTime(long value) {
      copyOnWrite();
      ((DeviceInfo) instance).setInstallTime(value);
      return this;
    }

    /**
     * <code>repeated .AnalyticsEvent model = 100;</code>
     */
    public DeviceInfoBuilder addAllModel(
        Iterable<? extends AnalyticsEvent> values) {
      copyOnWrite();
      ((DeviceInfo) instance).addAllModel(values);
      return this;
    }

    /**
     * <code>string app_id = 2;</code>
     * @param value The appId to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setAppId(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setAppId(value);
      return this;
    }

    /**
     * <code>int32 screen_width = 5;</code>
     * @param value The screenWidth to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setScreenWidth(int value) {
      copyOnWrite();
      ((DeviceInfo) instance).setScreenWidth(value);
      return this;
    }

    /**
     * <code>string bundle_id = 9;</code>
     * @param value The bundleId to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setBundleId(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setBundleId(value);
      return this;
    }

    /**
     * <code>int32 simulator = 11;</code>
     * @param value The simulator to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setSimulator(int value) {
      copyOnWrite();
      ((DeviceInfo) instance).setSimulator(value);
      return this;
    }

    /**
     * <code>string device_id = 1;</code>
     * @param value The deviceId to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setDeviceId(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setDeviceId(value);
      return this;
    }

    /**
     * <code>string device_model = 7;</code>
     * @param value The deviceModel to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setDeviceModel(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setDeviceModel(value);
      return this;
    }

    /**
     * <code>string device_type = 8;</code>
     * @param value The deviceType to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setDeviceType(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setDeviceType(value);
      return this;
    }

    /**
     * <code>string manufacturer = 10;</code>
     * @param value The manufacturer to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setManufacturer(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setManufacturer(value);
      return this;
    }

    /**
     * <code>string os = 4;</code>
     * @param value The os to set.
     * @return This builder for chaining.
     */
    public DeviceInfoBuilder setOs(
        String value) {
      copyOnWrite();
      ((DeviceInfo) instance).setOs(value);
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
        return new DeviceInfo();
      }
      case NEW_BUILDER: {
        return new DeviceInfoBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "deviceId_",
            "appId_",
            "installTime_",
            "os_",
            "screenWidth_",
            "screenHeight_",
            "deviceModel_",
            "deviceType_",
            "bundleId_",
            "manufacturer_",
            "simulator_",
            "stime_",
            "ip_",
            "model_",
            AnalyticsEvent.class,
          };
          String info =
              "\u0000\u000e\u0000\u0000\u0001d\u000e\u0000\u0001\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0002\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u0208\b\u0208\t\u0208\n" +
              "\u0208\u000b\u0004\f\u0002\r\u0208d\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<DeviceInfo> parser = PARSER;
        if (parser == null) {
          synchronized (DeviceInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<DeviceInfo>(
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


  private static final DeviceInfo DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new DeviceInfo();
    GeneratedMessageLite.registerDefaultInstance(
      DeviceInfo.class, DEFAULT_INSTANCE);
  }

  public static DeviceInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DeviceInfo> PARSER;

  public static com.google.protobuf.Parser<DeviceInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
