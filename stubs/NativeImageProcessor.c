/*
 * Stand-in for the native image-filter library that EditPhoto loads in its static block. The real
 * library is built for Android and can't load on a JVM; EditPhoto calls none of it, so this only has to
 * load. android.sh builds it into target/native/libNativeImageProcessor.so.
 */
int native_image_processor_stand_in;
