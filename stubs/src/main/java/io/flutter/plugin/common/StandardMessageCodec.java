// Stand-in for the Flutter embedding's StandardMessageCodec; messages pass here as plain objects, unencoded.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
