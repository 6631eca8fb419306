/*
 * Stand-in for the game SDK's native library (libm4399OperateSDKNative.so), which the source does
 * not hold. SdkInitializer loads it at init; the build compiles this file into target/native/ and
 * the tests' JVM finds it there (java.library.path). It only states the JNI version it needs.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}
