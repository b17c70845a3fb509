/*
 * Unwraps a Kotlin KClass into its Java Class by casting it to ClassBasedDeclarationContainer. A
 * second variant swaps a primitive class for a boxed wrapper class. Both methods reject a null
 * argument before casting, and both check the resulting class for null before returning it.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class ClassMappings {
    /**
     * Returns the Java class exactly as the KClass reports it, so a primitive class stays
     * primitive; getJavaObjectType is the variant that boxes.
     */
    public static final <T> Class<T> getJavaClass(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, StringCodec._se_v1("").intern());
        // The cast assumes every KClass passed here is backed by a ClassBasedDeclarationContainer;
        // any other implementation throws ClassCastException.
        Class clazz = ((ClassBasedDeclarationContainer)kClass).getJClass();
        Intrinsics.checkNotNull(clazz, StringCodec._se_v1("").intern());
        return clazz;
    }

    /** Returns the wrapper class in place of a primitive class, otherwise the class itself. */
    public static final <T> Class<T> getJavaObjectType(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, StringCodec._se_v1("").intern());
        Class clazz = ((ClassBasedDeclarationContainer)kClass).getJClass();
        boolean primitive = clazz.isPrimitive();
        String message = StringCodec._se_v1("").intern();
        // Any class that is not primitive, arrays and ordinary types included, comes back
        // unchanged without the name lookup below.
        if (!primitive) {
            Intrinsics.checkNotNull(clazz, message);
            return clazz;
        }
        String name = clazz.getName();
        // Picks one of nine wrapper classes by switching on the name's hash code and then
        // confirming the name with equals, so two names sharing a hash cannot select the wrong
        // case. A primitive name matching no case falls to default, and the primitive class itself
        // is returned.
        switch (name.hashCode()) {
            case -1325958191:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Double.class;
                break;
            case 104431:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Integer.class;
                break;
            case 3039496:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Byte.class;
                break;
            case 3052374:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Character.class;
                break;
            case 3327612:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Long.class;
                break;
            case 3625364:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Void.class;
                break;
            case 64711720:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Boolean.class;
                break;
            case 97526364:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Float.class;
                break;
            case 109413500:
                if (!name.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                clazz = Short.class;
                break;
            default:
                break;
        }
        Intrinsics.checkNotNull(clazz, message);
        return clazz;
    }
}
