/*
 * Copies each non-null property of a Fields object onto a target object by reflection. For each
 * declared field it reads the value through the matching getter. It then builds a setter name from
 * the underscore-separated parts and invokes that setter with the field's declared type.
 */
package com.main.utils;

import com.main.bean.Fields;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AddFields {

    public static void addFields(Object object, Fields fields) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Field[] fieldList = fields.getClass().getDeclaredFields();
        for (Field field: fieldList){
            Object ele = null;
            String name = field.getName();
            Method method = fields.getClass().getMethod("get" + name.substring(0, 1).toUpperCase()
                    + name.substring(1, name.length()));
            if ((ele = method.invoke(fields)) != null){
                String[] str = name.split("[_]");
                Method set = null;
                String methodName = "set";
                for (int index = 0; index < str.length; index++ ){
                    // For example, start_created becomes setStartCreated and tid becomes setTid.
                    methodName += str[index].substring(0,1).toUpperCase() + str[index].substring(1,str[index].length());
                }
                set = object.getClass().getMethod(methodName,field.getType());
                set.invoke(object,ele);
            }
        }
    }
}
