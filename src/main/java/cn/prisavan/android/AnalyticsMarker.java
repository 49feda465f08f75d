/*
 * Empty package-private interface with no members.
 */
package cn.prisavan.android;


interface AnalyticsMarker {
}
