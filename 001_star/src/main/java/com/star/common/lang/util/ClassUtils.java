/*
 * Builds JVM-style method signature strings such as "foo(ILjava.lang.String;)". Boxed and
 * primitive types map to the same letter, and class names keep their dots. getFQN expands each
 * parameter type into itself plus all its superclasses and interfaces through getTypes.
 * createPrameterTypes then forms every combination of these, so one signature string is returned
 * for each way a method with those parameter types could be declared.
 */
package com.star.common.lang.util;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassUtils {

	public static String getParameterFQN(Method method) {
		return getParameterFQN(method.getParameterTypes(), method.getName());
	}

	public static String getParameterFQN(Class[] ary, String methodName) {
		StringBuffer sb = new StringBuffer();
		sb.append(methodName);
		sb.append("(");
		if (ary != null)
			for (Class clas : ary) {
				if (clas.equals(byte.class) || clas.equals(Byte.class)) {
					sb.append("B");
				} else if (clas.equals(char.class)
						|| clas.equals(Character.class)) {
					sb.append("C");
				} else if (clas.equals(double.class)
						|| clas.equals(Double.class)) {
					sb.append("D");
				} else if (clas.equals(float.class)
						|| clas.equals(Float.class)) {
					sb.append("F");
				} else if (clas.equals(int.class)
						|| clas.equals(Integer.class)) {
					sb.append("I");
				} else if (clas.equals(long.class) || clas.equals(Long.class)) {
					sb.append("J");
				} else if (clas.equals(short.class) || clas.equals(Short.class)) {
					sb.append("S");
				} else if (clas.equals(boolean.class)
						|| clas.equals(Boolean.class)) {
					sb.append("Z");
				} else {
					if (clas.isArray()) {
						// An array class's toString() is "class [I" or "class
						// [Ljava.lang.String;", so cutting from '[' leaves the descriptor part.
						sb.append(clas.toString().substring(
								clas.toString().indexOf("[")));
					} else {
						sb.append("L" + clas.getPackage().getName() + "."
								+ clas.getSimpleName() + ";");
					}
				}
			}
		sb.append(")");
		return sb.toString();
	}

	public static List<String> getFQN(Class[] ary, String functionName) {
		Class[][] tmp = createPrameterTypes(getAllTypes(ary));
		List<String> list = new ArrayList<String>();
		// Without parameters there is nothing to combine, so a single "name()" signature is
		// returned.
		if (ary == null || ary.length == 0) {
			list.add(getParameterFQN((Class[]) null, functionName));
		} else {
			for (int i = 0; i < tmp.length; i++) {
				list.add(getParameterFQN(tmp[i], functionName));
			}
		}
		return list;
	}

	public static Class[][] createPrameterTypes(List<List<Class>> allClass) {
		// The number of rows is the product of the list sizes. Lists [A,B] and [C,D,E] give 6
		// rows.
		int len = 1;
		for (int i = 0; i < allClass.size(); i++) {
			len = len * allClass.get(i).size();
		}
		List<List<Class>> tmp = new ArrayList<List<Class>>(len);
		// The row list starts empty, so rows are actually created on first access through the
		// catch below.
		for (int i = 0; i < tmp.size(); i++) {
			tmp.add(new ArrayList<Class>());
		}
		
		int now = 1;
		int loop = 1;
		int breaks = 1;
		for (int i = 0; i < allClass.size(); i++) {
			List<Class> clas = allClass.get(i);
			int t = 0;
			int nums = clas.size();
			now = now * nums;
			// loop is how many consecutive rows repeat the same type, and breaks is how often the
			// cycle through the list restarts. For [A,B],[C,D,E], the first pass has loop=3 and
			// breaks=1, giving A,A,A,B,B,B. The second pass has loop=1 and breaks=2, giving
			// C,D,E,C,D,E. The rows read AC, AD, AE, BC, BD, BE.
			loop = len / now;
			breaks = len / (loop * nums);
			int start = 0;
			for (int s = 0; s < clas.size(); s++) {
				for (int k = 0; k < breaks; k++) {
					// start wraps to zero so the list is cycled when breaks exceeds one.
					if (start == clas.size()) start = 0;
					for (int u = 0; u < loop; u++) {
						List<Class> nn = null;
						try {
							nn = tmp.get(t);
						} catch (Exception e) {
							// row does not exist yet
							nn = new ArrayList<Class>();
							tmp.add(nn);
						}
						nn.add(clas.get(start));
						t++;
					}
					start++;
				}
			}
			
		}
		Class[][] cc = new Class[tmp.size()][];
		for (int i = 0; i < cc.length; i++) {
			Class[] a = new Class[tmp.get(i).size()];
			cc[i] = tmp.get(i).toArray(a);
		}
		return cc;
	}

	private static List<List<Class>> getAllTypes(Class[] cs) {
		List<List<Class>> r = new ArrayList<List<Class>>();
		if (cs == null) return r;
		for (int i = 0; i < cs.length; i++) {
			r.add(getTypes(cs[i]));
		}
		return r;
	}

	public static List<Class> getTypes(Class s) {
		List<Class> list = new ArrayList<Class>();
		list.add(s);
		// The recursion walks the whole superclass chain up to Object. Primitive types have no
		// superclass, so int yields just [int].
		if (s.getSuperclass() != null) {
			list.addAll(getTypes(s.getSuperclass()));
		}

		if (s.getGenericInterfaces() != null) {
			Type[] ts = s.getGenericInterfaces();
			for (Type ty : ts) {
				if (ty instanceof Class) {
					Class cl = ((Class) ty);
					// An interface is added here and again as the first element of its own
					// getTypes result, so types can repeat and produce duplicate signatures.
					list.add(cl);
					list.addAll(getTypes(cl));
				}
				if (ty instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) ty;
					if (pt.getRawType() instanceof Class) {
						Class cl = (Class) pt.getRawType();
						list.add(cl);
						list.addAll(getTypes(cl));
					}
				}
			}
		}
		return list;
	}
}
