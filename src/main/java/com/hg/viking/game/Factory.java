/*
 * Picks a producer method by weighted random choice and invokes it. Producers are public
 * no-argument methods of the creator object that carry the Element annotation. selectFactory
 * filters them by the current level, by unique locks, by the keys of products still registered and
 * by active cooldowns, then draws one weighted by chance. createProduct invokes the winner
 * reflectively and registers the result, which locks its keys and starts its cooldown.
 * increaseLevel counts cooldowns down, and setProductConsumed frees the keys of a product.
 */
package com.hg.viking.game;

import android.util.Log;
import android.util.Pair;

import com.hg.viking.Globals;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @see Factory.Element
 * 
 * Auto select from allowed elements depending on level, chance and limitations
 */
public class Factory<PRODUCT> {
	
	/**
	 * Annotates a method as a potential producer for the factory
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@Documented
	public @interface Element {
		public int minLevel() default 0;
		public int maxLevel() default Integer.MAX_VALUE;
		public float chance() default 1;
		public boolean unique() default false;
		/**
		 * While a product from this element is still registered in livingProducts, these keys
		 * block every producer that lists any of them.
		 */
		public String[] keys() default {};
		/**
		 * Number of increaseLevel calls during which the producer's own method name stays locked.
		 * For example, 2 becomes 1 on the first call and is removed on the second.
		 */
		public int cooldown() default 0;
	}
	
	protected final Object creatorObject;
	protected List<Pair<WeakReference<PRODUCT>, Element>> livingProducts = new ArrayList<Pair<WeakReference<PRODUCT>, Element>>();
	protected List<Pair<String,Integer>> cooldowns = new ArrayList<Pair<String, Integer>>();
	protected Set<String> lockedKeys = new HashSet<String>();
	protected int level = 0;

	/**
	 * Lets a subclass act as its own creator, so that its annotated methods are the producers.
	 */
	protected Factory() {
		this.creatorObject = this;
	}
	
	public Factory(Object creatorObject) {
		this.creatorObject = creatorObject;
	}
	
	@SuppressWarnings("unchecked")
	public PRODUCT createProduct() {
		Pair<Method, Element> factory = selectFactory();
		if(factory != null) {
			Log.i(creatorObject.getClass().getSimpleName(), "selected factory: "+factory.first.getName());
			try {
				// Exceptions thrown by the producer are logged and null is returned. A null result
				// is returned without being registered.
				PRODUCT result = (PRODUCT) factory.first.invoke(creatorObject, new Object[0]);
				if(result != null)registerProduct(result, factory.second, factory.first);
				return result;
			} catch(Throwable e) {
				Log.e(creatorObject.getClass().getSimpleName(), "create factory using "+factory.first.getName(), e);
			}
		}
		return null;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int increaseLevel() {
		for(int i = cooldowns.size(); --i>=0;) {
			Pair<String,Integer> cooldown = cooldowns.get(i);
			if(cooldown.second.intValue() > 1) {
				cooldowns.set(i, new Pair<String, Integer>(cooldown.first, cooldown.second.intValue()-1));
			} else cooldowns.remove(i);
		}
		return ++level;
	}
	
	protected void registerProduct(PRODUCT product, Element factoryType, Method factory) {
		livingProducts.add(new Pair<WeakReference<PRODUCT>,Element>(new WeakReference<PRODUCT>(product), factoryType));
		if(factoryType.unique()) lockedKeys.add(factory.getName());
		if(factoryType.cooldown() > 0) cooldowns.add(new Pair<String, Integer>(factory.getName(), factoryType.cooldown()));
	}
	
	public Pair<Method, Element> selectFactory() {
		List<Pair<Method, Element>> allowed = new ArrayList<Pair<Method, Element>>();
		float totalChance = 0;
		// Works on a copy, so locks from living products and cooldowns last only for this
		// selection and never join the permanent unique set.
		Set<String> lockedKeys = new HashSet<String>();
		lockedKeys.addAll(this.lockedKeys);
		for(Pair<WeakReference<PRODUCT>, Element> livingProduct:livingProducts)
			lockedKeys.addAll(Arrays.asList(livingProduct.second.keys()));
		for(Pair<String, Integer> cooldown:cooldowns) lockedKeys.add(cooldown.first);
		
		Log.i(creatorObject.getClass().getSimpleName(), "select factory, level="+level+", locked keys="+lockedKeys);
		
		for(Method method:creatorObject.getClass().getMethods()) {
			Element factory = method.getAnnotation(Element.class);
			if(factory != null) {
				if(method.getParameterTypes().length>0)continue;
				if(this.level<factory.minLevel() || this.level>factory.maxLevel())continue;
				boolean keyLocked = false;
				for(String key:factory.keys())if(lockedKeys.contains(key)) {keyLocked = true;break;}
				if(keyLocked) continue;
				if(lockedKeys.contains(method.getName())) continue;
				allowed.add(new Pair<Method, Element>(method, factory));
				totalChance += factory.chance();
			}
		}
		
		// Example: allowed chances 1 and 3 give a cursor in [0,4). A cursor of 0.5 picks the first
		// producer; a cursor of 2.0 minus 1 leaves 1.0, which is within 3, so it picks the second.
		// The fallback after the loop covers a cursor left just above the last chance by float
		// rounding.
		float cursor = totalChance*Globals.rand.nextFloat();
		for(Pair<Method, Element> a:allowed) {
			if(cursor<=a.second.chance()) return a;
			cursor -= a.second.chance();
		}

		return (allowed.size()>0) ? allowed.get(allowed.size()-1) : null;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setProductConsumed(PRODUCT product) {
		// Goes backwards so that removals do not shift unvisited indexes. Entries are matched by
		// identity.
		for(int i = livingProducts.size(); --i>=0;) {
			if(livingProducts.get(i).first.get() == product) livingProducts.remove(i);
		}
	}
}
