package com.zenritro.magic.coin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that only records the calls made on it, since no renderer runs under Robolectric. */
class GlRecorder implements InvocationHandler {
    final List<String> names = new ArrayList<>();
    final List<Object[]> arguments = new ArrayList<>();
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        names.add(method.getName());
        arguments.add(args);
        return null;
    }

    /** The arguments of the last call of that name. */
    Object[] last(String name) {
        int i = names.lastIndexOf(name);
        return i < 0 ? null : arguments.get(i);
    }
}
