package com.star.common.lang.jdk5enum;

/**
 * {@link IValueEnum}的工具类。
 * 
 *
 */
public final class ValueEnumUtil {

    private ValueEnumUtil() {
        // 防止此类被实例化。
    }

    /**
     * 返回给定类型枚举的所有值。
     * 
     * @param enumClass
     *            目标枚举类型。
     * @return 枚举值数组。
     * 
     * @param <T>
     *            泛型参数，必须是{@link IValueEnum}接口的子接口。
     */
    public static <T extends IValueEnum<?>> Object[] getValues(final Class<T> enumClass) {
        // T must be an enum type, because getEnumConstants returns null for any other class.
        // Results are in declaration order.
        IValueEnum[] enums = enumClass.getEnumConstants();
        Object[] results = new Object[enums.length];
        for (int i = 0; i < enums.length; i++) {
            results[i] = enums[i].getValue();
        }
        return results;
    }

    /**
     * 根据枚举的值，返回枚举的名称。
     * <p>如果需要判断枚举值是否有效，执行时需要检查返回值是否为null。</p>
     * 
     * @param enumClass
     *            枚举的类型。
     * @param value
     *            枚举的值。
     * @param <T>
     *            泛型参数，限制枚举必须是{@link IValueEnum}的子接口。
     * @return 根据枚举值的到的枚举定义中的名称。
     */
    public static <T extends IValueEnum<?>> String getNameFromValue(final Class<T> enumClass, final Object value) {
        IValueEnum[] enums = enumClass.getEnumConstants();
        for (int i = 0; i < enums.length; i++) {
            Object thisValue = enums[i].getValue();
            // getValue() must not return null, because equals is called on it. With duplicate
            // values, the first declared constant wins. A null value never matches and gives null.
            if (thisValue.equals(value)) {
                return ((Enum<?>) enums[i]).name();
            }
        }
        return null;
    }
}
