/*
 * Base for AOP interceptors that cache method results. invokeWithCache builds a method key and
 * lets the subclass clear entries that this method triggers. For methods marked cacheable, it asks
 * the subclass for a stored or fresh result and returns a copy, or the value itself for immutable
 * types. setCacheClearKeys must run before any call, because it builds both key structures that
 * invokeWithCache and checkClearCache rely on. Copying tries immutable pass-through, then
 * DeepCloneable, then list cloning, and falls back to serialization.
 */
package com.star.common.interceptor;

import com.star.common.lang.SerializationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * set cache with method
 * 
 *
 */
public abstract class AbstractMethodCacheInterceptor implements MethodInterceptor ,ApplicationContextAware{

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Method keys of the form SimpleClass.method whose results are cached; filled only by
	 * setCacheClearKeys.
	 */
	protected Set<String> cacheMethodKeys;

	/**
	 * Maps a triggering method key to every cacheable method key whose entries it clears, inverted
	 * from the setCacheClearKeys input.
	 */
	protected Map<String, Set<String>> clearMethodKeys;

	private ApplicationContext applicationContext;

	protected Object invokeWithCache(MethodInvocation invocation) throws Throwable {
		String methodKey = CacheHelper.getMethodKey(invocation);
		if (logger.isDebugEnabled()) {
			logger.debug("methodKey=" + methodKey);
		}
		// Clearing runs before the lookup, so a method that is both a trigger and cacheable clears
		// its group before its own result is looked up.
		checkClearCache(methodKey);
		// Methods not listed are invoked directly, and their result is returned without copying.
		if(!cacheMethodKeys.contains(methodKey)){
			return doInvoke(invocation);
		}
		String cacheKey = CacheHelper.getCacheKey(invocation);
		Object result = getResultAndCache(invocation, cacheKey);
		// Both fresh and cached results are copied, so the caller does not get the instance the
		// subclass stored, except for immutable values.
		return cloneAll(invocation, result);
	}

	/**
	 * Overridable hook that proceeds with the real call; the debug line names the declaring class,
	 * the method and its short parameter types.
	 */
	protected Object doInvoke(MethodInvocation invocation) throws Throwable{
		if (logger.isDebugEnabled()) {
			logger.debug("MethodMemoryCacheInterceptor:"
					+ invocation.getMethod().getDeclaringClass().getSimpleName() + "."
					+ invocation.getMethod().getName() + "("+getParameterTypes(invocation)+")" + " is invoked");
		}
		return invocation.proceed();
	}

	private String getParameterTypes(MethodInvocation invocation){
		Class[] types = invocation.getMethod().getParameterTypes();
		List<String> typeList = new ArrayList<String>();
		if(types != null){
			for(Class type : types){
				typeList.add(ClassUtils.getShortName(type));
			}
		}
		// Short names joined by commas, so (String, int) gives "String,int".
		return StringUtils.collectionToDelimitedString(typeList, ",");
	}

	protected abstract void checkClearCache(String methodKey);

	protected abstract Object getResultAndCache(MethodInvocation invocation, String cacheKey)
			throws Throwable;

	/**
	 * Tries the cheap copies first and uses the serialization deep clone only when none applies. A
	 * null result passes through.
	 */
	private Object cloneAll(MethodInvocation invocation, Object source) {
		if (source == null) {
			return source;
		}

		long start = System.currentTimeMillis();
		Object cloneResult = cloneSoft(source);
		if (cloneResult != null) {
			return cloneResult;
		}
		// Reached only when cloneSoft found no copy; the timing is written at info level but only
		// when debug is enabled.
		if(logger.isDebugEnabled())
			logger.info("cloneSoft:+" + (System.currentTimeMillis() - start));
		long start1 = System.currentTimeMillis();
		Object o = cloneBySerialization(invocation, source);
		if(logger.isDebugEnabled()) logger.info("cloneBySerialization:+" + (System.currentTimeMillis() - start1));
		return o;
	}

	private Object cloneSoft(Object source) {

		Object cloneResult = cloneBasic(source);
		if (cloneResult != null) {
			return cloneResult;
		}

		cloneResult = cloneDeepCloneable(source);
		if (cloneResult != null) {
			return cloneResult;
		}

		cloneResult = cloneList(source);
		if (cloneResult != null) {
			return cloneResult;
		}

		return null;
	}
	/**
	 * 比较常用的类可以想办法获得直接过
	 */
	private Object cloneBasic(Object source) {
		// These immutable types are shared as is; types not listed, such as Short or BigDecimal,
		// fall through to the later steps and end in serialization.
		if (source instanceof String || source instanceof Integer || source instanceof Long
				|| source instanceof Float || source instanceof Double
				|| source instanceof Boolean || source instanceof Date || source instanceof Enum) {
			return source;
		}
		return null;
	}

	private Object cloneDeepCloneable(Object source){
		if (source instanceof DeepCloneable) 
			return ((DeepCloneable) source).clone();
		return null;
	}

    
	/**
	 * A null first element, or any element cloneSoft cannot copy, sends the whole list to the deep
	 * clone.
	 */
	private Object cloneList(Object source) {
		// instanceof also matches subclasses, but the copy is always a plain ArrayList or
		// LinkedList; other List types go to serialization.
		if ((source instanceof ArrayList || source instanceof LinkedList)) {
			List tempList = (List) source;
			if (tempList.isEmpty()) {
				return source instanceof ArrayList ? new ArrayList() : new LinkedList();
			}
			Object first = tempList.get(0);
			if (first != null) {
				Object firstC = cloneSoft(first);
				if (firstC != null) {
					List list = source instanceof ArrayList ? new ArrayList() : new LinkedList();
					for (Object e : tempList) {
						Object c = cloneSoft(e);
						// A null element after the first is kept as null; only a non-null element
						// that cloneSoft rejects abandons the list.
						if (c == null && e != null)
							return null;
						list.add(c);
					}
					return list;
				}
				logger.warn("need implement 'DeepCloneable' interface:" + first.getClass());
			}
		}
		return null;
	}

	private Object cloneMap(Object source) {
		if ((source instanceof HashMap)) {
			HashMap tempMap = (HashMap) source;
			if (tempMap.isEmpty()) {
				return new HashMap();
			}
			Object first = tempMap.values().iterator().next();
			if (first != null) {
				Object firstC = cloneSoft(first);
				if (firstC != null) {
					Map map = new HashMap();
					Iterator<Entry> tempIter = tempMap.entrySet().iterator();
					while (tempIter.hasNext()) {
						Entry e = tempIter.next();
						Object c = cloneSoft(e.getValue());
						if (c == null && e.getValue() != null)
							return null;
						map.put(e.getKey(), c);
					}
					return map;
				}
				logger.warn("need implement 'DeepCloneable' interface:" + first.getClass());
			}
		}
		return null;
	}
 
	private Object cloneBySerialization(MethodInvocation invocation, Object result) {
		// Warns when a class from the com.star packages needs serialization; the declaring class's
		// loader is passed to SerializationUtils.deepClone.
		if (result.getClass().getName().startsWith("com.star")) {
			logger.warn("need implement 'DeepCloneable' interface:" + result.getClass());
		}
		return SerializationUtils.deepClone(result, invocation.getMethod().getDeclaringClass().getClassLoader());
	}

	/**
	 * Each entry maps a set of cacheable method keys to the keys that clear them: {[A.get, A.list]
	 * -> [A.save]} makes A.get and A.list cacheable and maps A.save to {A.get, A.list}. A null
	 * clear set only marks keys cacheable. A trigger named in several entries collects the union
	 * of their keys. Each call replaces both structures.
	 */
	public void setCacheClearKeys(Map<Set<String>, Set<String>> arg) {
		if(logger.isDebugEnabled()){
			for(Set<String> ks:arg.keySet()){
				logger.debug(ks+" : "+arg.get(ks));
			}
		}
		this.cacheMethodKeys = new HashSet<String>();
		this.clearMethodKeys = new HashMap<String, Set<String>>();
		for(Set<String> ks:arg.keySet()){
			this.cacheMethodKeys.addAll(ks);
			Set<String> clears = arg.get(ks);
			if(clears !=null){
				for(String clear : clears){
					if(!this.clearMethodKeys.containsKey(clear)){
						this.clearMethodKeys.put(clear, new HashSet<String>());
					}
					this.clearMethodKeys.get(clear).addAll(ks);
				}
			}
		}
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

}
