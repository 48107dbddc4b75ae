/*
 * Builds and walks trees of entity objects by reflection, using their public getFather, getId,
 * getChildren and setChildren methods. Two nodes count as the same when getId returns equal Long
 * values. The four methods are looked up once, from the class given on the first call to an entry
 * point that initialises, and are kept in static fields that all later calls share. Reflection
 * errors are printed and become null, false or a skipped step rather than being thrown.
 */
package com.star.common.lang.util;

import com.star.common.exception.MsrRuntimeException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class TravelTreeUtils {
	
	private TravelTreeUtils(){
		
	}
	
	private static Method mSetChildren;
	private static Method mGetFather;
	private static Method mGetId;
	private static Method mGetChildren;
	
	/**
	 * Once this is true, init never runs again, even if a later call passes a different class.
	 */
	private static volatile boolean hasInit = false;
	
	private static <T> void init(Class<T> cls){
		try {
			mSetChildren = cls.getMethod("setChildren", List.class);
			mGetFather = cls.getMethod("getFather");
			mGetId = cls.getMethod("getId");
			mGetChildren = cls.getMethod("getChildren");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Takes the first entity whose father is null as the root and attaches its descendants from
	 * the same list. Returns null when no entity has a null father.
	 */
	public static <T> T constructTree(Class<T> cls,List<T> entityList){
		
		try {
			if(!hasInit){
				init(cls);
				hasInit = true;
			}
			T root = null;
			boolean hasRoot = false;
			for(int i=0;i<entityList.size();i++){
				T father = getFather(cls,entityList.get(i));
				if(father==null){
					root = entityList.get(i);
					hasRoot =true;
					break;
				}
			}
			if(hasRoot){
				constructChildTree(cls,root,entityList);
			}
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Children are the entities whose father has the same id as entity. Each child is recursed
	 * into at once, so every level rescans the whole list. The setter is called only when at least
	 * one child is found.
	 */
	public static <T> void constructChildTree(Class<T> cls,T entity,List<T> entityList){
		
		try {
			if(!hasInit){
				init(cls);
				hasInit = true;
			}
			List<T> children = new ArrayList<T> ();
			for(int i=0;i<entityList.size();i++){
				T father = getFather(cls,entityList.get(i));
				if(father!=null && compare(cls,entity,father)){
					T child = entityList.get(i);
					children.add(child);
					constructChildTree(cls,child,entityList);
				}
			}
			if(children.size()>0){
				setChildren(cls,entity,children);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 0: same node, 1: node2 lies under node1, 2: node1 lies under node2, -1: unrelated
	@SuppressWarnings("unchecked")
	public static <T> int chargeNodeLevel(Class nodeCls,T node1,T node2){
		
		if(compare(nodeCls,node1,node2)){
			return 0;
		}else if(findNodeOnTree(nodeCls,node1,node2)!=null){
			return 1;
		}else if(findNodeOnTree(nodeCls,node2,node1)!=null){
			return 2;
		}else{
			return -1;
		}
		
	}
	
	/**
	 * Searches depth-first from tree for a node with the same id. Returns the first match in child
	 * order, or null if there is none.
	 */
	public static <T> T findNodeOnTree(Class<T> nodeCls,T tree,T node){
		
		try {
			if(!hasInit){
				init(nodeCls);
				hasInit = true;
			}
			if(compare(nodeCls,tree,node)){
				return tree;
			}
			List<T> children = getChildren(nodeCls,tree);
			if(children==null || children.size()==0){
				return null;
			}else{
				T result = null;
				for(int i=0;i<children.size();i++){
					result = findNodeOnTree(nodeCls,children.get(i),node);
					if(result!=null){
						return result;
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static <T> T getFather(Class<T> cls,T node){
		
		try {
			T father = (T) mGetFather.invoke(node);
			return father;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static <T> List<T> getChildren(Class<T> cls,T node){
		try {
			List<T> children = (ArrayList<T>) mGetChildren.invoke(node);
			return children;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return null;
	}
	
	/**
	 * Both ids must be Longs. Any exception, such as one from a null id, counts as not equal.
	 */
	private static <T> boolean compare(Class<T> cls,T node1,T node2){
		try {
			if(!((Long)mGetId.invoke(node1)).equals((Long)mGetId.invoke(node2))){
				return false;
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return false;
	}
	
	private static <T> void setChildren(Class<T> cls,T node,List<T> children){
		try {
			mSetChildren.invoke(node, children);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static <T> List<T> travelTree(Class<T> cls,T entity){
		List<T> nodeList = new ArrayList<T>();
		deepthTravel(cls,entity, nodeList);
		return nodeList;
		
	}
	
	/**
	 * Walks the tree in pre-order, adding each node before its children. For a root with children
	 * A then B, the list is root, A, A's subtree, B, B's subtree.
	 */
	private static <T> void deepthTravel(Class<T> cls,T entity,List<T> nodeList){
		
		if(entity==null){
			return;
		}
		nodeList.add(entity);
		List<T> children = null;
		try{
			children = getChildren(cls, entity);
		}catch(Exception e){
			throw new MsrRuntimeException("exception.datas.does.not.exist",e);
		}
		if(children==null){
			return;
		}
		
		for(int i=0;i<children.size();i++){
			deepthTravel(cls,children.get(i),nodeList);
		}
		
	}

}
