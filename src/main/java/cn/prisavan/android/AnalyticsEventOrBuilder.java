/*
 * Common type of AnalyticsEvent and its Builder; it declares no members of its own.
 */
package cn.prisavan.android;

import com.google.protobuf.MessageLiteOrBuilder;

public interface AnalyticsEventOrBuilder extends MessageLiteOrBuilder {
}
