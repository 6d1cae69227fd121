/*
 * Inspects objects through reflection over their declared methods. existsMust returns false if any
 * declared getSessionKey, getAppKey or getAppSecret method returns null. existsFields returns true
 * if any declared get-prefixed method returns a non-null value.
 */
package com.main.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CheckFields {

    public static boolean existsMust(Object obj) throws InvocationTargetException, IllegalAccessException {
        boolean res = true;
        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method: methods){
            String name = method.getName();
            // A method name shorter than three characters makes substring throw here. An object
            // that declares none of the three getters passes the check.
            if (name.substring(3,name.length()).equals("SessionKey") |
                    name.substring(3,name.length()).equals("AppKey")|
                    name.substring(3,name.length()).equals("AppSecret")){
                boolean flag = name.substring(0,3).equals("get");
                if (flag)
                {
                    Object o = method.invoke(obj);
                    // Only null counts as missing, so an empty string passes.
                    if (o == null){
                        res = false;
                    }
                }
            }
        }

        return res;
    }

    public static boolean existsFields(Object obj) throws InvocationTargetException, IllegalAccessException {

        boolean res = false;

        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method: methods){
            String name = method.getName();
            boolean flag = name.substring(0,3).equals("get");
            if (flag){
                // Each getter is invoked with no arguments, so a declared get-prefixed method that
                // takes parameters makes invoke throw.
                Object o = method.invoke(obj);
                if (o != null){
                    res = true;
                }
            }
        }

        return res;
    }
}
