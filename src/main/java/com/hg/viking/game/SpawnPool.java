/*
 * A base class for spawn pools that decide when, where and what to drop onto the playfield. A pool
 * counts down its own timeout in update and, whenever the timeout runs out and the pool is not
 * done, asks its subclass for the next object, picks a column and row, and hands the object to the
 * playfield's rules. Leaf pools (ByClass, Random, RandomPool, List) produce objects. Group pools
 * (Chain, RandomChain, Fork, Rotation, Join, Infinite) pass the playfield down to their children
 * in init and either forward update to them or pick which child supplies the next spawn.
 */
package com.hg.viking.game;

import android.util.Log;

import com.hg.viking.Globals;
import com.hg.viking.game.cubes.Cube;

import java.util.ArrayList;

public abstract class SpawnPool<SELFTYPE extends SpawnPool> {
	/**
	 * Column bounds, both inclusive, that getSpawnX accepts on top of the playfield width.
	 */
	protected int	spawnAreaL			= 0;
	protected int	spawnAreaR			= 255;
	protected int	spawnGapY			= 7;
	protected float	spawnRate			= 5;
	protected float	spawnRateIncrease	= 1;
	protected float	spawnRateMinimum	= .5f;
	/**
	 * Zero or less means no falling speed is set on spawned objects.
	 */
	protected float	fallingSpeed		= 0;
	/**
	 * Time left until the next spawn, in the same units as the deltaTime passed to update.
	 */
	protected float	timeout				= 5;
	/**
	 * Used as a multiplier by Join and as the whole weight by Infinite when a parent picks among
	 * children.
	 */
	protected float	weight				= 1;
	private Playfield	playfield;
	protected boolean	hiddenCounter	= false;
	
	public SpawnPool() { }
	
	/**
	 * nextSpawn runs before getSpawnX and getSpawnY, so a subclass can set per-item state there
	 * (List stores its current item) that the position methods then read.
	 */
	protected void doCubeSpawn() {
		GameObject go = nextSpawn();
		if (go != null) {
			int spawnX = getSpawnX();
			int spawnY = getSpawnY(spawnX);
			getPlayfield().getRules().spawnObjectAt(go, spawnX, spawnY);
			if (fallingSpeed > 0) {
				go.setCurrentFallingSpeed(fallingSpeed, 0);
			}
		}
	}
	
	public abstract int getCount();
	
	public int getDisplayCount() {
		if (!isCounterHidden()) return getCount();
		return 0;
	}
	
	/**
	 * With increase 1.25 the rate goes 5, 4, 3.2 and so on until it reaches the floor of 0.5. With
	 * increase below 1 the rate grows and is capped at spawnRateMinimum instead. With 1 it stays
	 * fixed.
	 */
	protected float getNextTimeout() {
		spawnRate /= spawnRateIncrease;
		if (spawnRateIncrease>1) {
			if (spawnRate<spawnRateMinimum) spawnRate = spawnRateMinimum;
		} else if (spawnRateIncrease<1) {
			if (spawnRate>spawnRateMinimum) spawnRate = spawnRateMinimum;
		}
		float modifier = getPlayfield().getRules().getSpawnTimeModifier(this);
		return spawnRate * modifier;
	}
	public Playfield getPlayfield() { return playfield; }
	
	protected int getSpawnX() {
		int playfieldWidth = getPlayfield().getWidth();
		int spawnX;
		// Draws from a normal curve centred on the middle column with a spread of a quarter of the
		// width, rounding by adding 0.5 before truncating. It redraws until the column lies inside
		// both the playfield and the spawn area, so these two ranges must overlap or the loop
		// never ends.
		do {
			spawnX = (int)(0.5f + playfieldWidth/2.0f + Globals.rand.nextGaussian()*playfieldWidth/4);
		} while (!(spawnX >= 0 && spawnX < playfieldWidth && spawnX >= spawnAreaL && spawnX <= spawnAreaR));
		return spawnX;
	}
	
	protected int getSpawnY(int x) {
		return getPlayfield().getRules().getPreferredSpawnY(x, spawnGapY);
	}
	
	public float getWeight() {
		return weight;
	}
	
	protected void init(Playfield playfield) { this.playfield = playfield; }
	
	public boolean isCounterHidden() {
		return hiddenCounter;
	}
	
	public boolean isDone() {
        return getCount()==0;
    }
    
	protected abstract GameObject nextSpawn();
	
	/**
	 * SELFTYPE is the concrete subclass, so the setters return that type and calls can be chained
	 * without casts.
	 */
	@SuppressWarnings("unchecked")
	protected SELFTYPE self() {
		return (SELFTYPE)this;
	}
	
	public SELFTYPE setCounterHidden(boolean hidden) {
		hiddenCounter = hidden;
		return self();
	}
	
	@SuppressWarnings("deprecation")
	public SELFTYPE setFallingSpeed(float fallingSpeed) {
		this.fallingSpeed = fallingSpeed;
		return self();
	}

	public SELFTYPE setSpawnArea(int from, int toInclusive) {
		spawnAreaL = from;
		spawnAreaR = toInclusive;
		return self();
	}
	
	public SELFTYPE setSpawnGapY(int spawnGapY) {
		this.spawnGapY = Math.max(0, spawnGapY);
		return self();
	}
	
	@SuppressWarnings("deprecation")
	public SELFTYPE setSpawnRate(float spawnRate) {
		return setSpawnRate(spawnRate, 1);
	}
	
	@SuppressWarnings("deprecation")
	public SELFTYPE setSpawnRate(float spawnRate, float spawnRateIncrease) {
		return setSpawnRate(spawnRate, spawnRateIncrease, .5f);
	}
	
	@SuppressWarnings("deprecation")
	public SELFTYPE setSpawnRate(float spawnRate, float spawnRateIncrease, float spawnRateMinimum) {
		// the timeout follows the spawn rate only while it still equals the old rate
		boolean setTimeout = this.spawnRate == timeout;
		this.spawnRate = spawnRate;
		this.spawnRateIncrease = spawnRateIncrease;
		this.spawnRateMinimum = spawnRateMinimum;
		// With the defaults both values are 5, so setSpawnRate(3) also makes the first wait 3.
		// After setTimeout(2), a later setSpawnRate(3) leaves the first wait at 2.
		if (setTimeout) timeout = this.spawnRate;
		return self();
	}
	
	public SELFTYPE setTimeout(float timeout) {
		this.timeout = timeout;
		return self();
	}
	
	public SELFTYPE setWeight(float weight) {
		this.weight = weight;
		return self();
	}
	
	/**
	 * If one frame overshoots several waits, several objects spawn in that frame. For example,
	 * timeout 0.2, deltaTime 1 and next timeouts of 0.5 give -0.8, then -0.3 after one spawn, then
	 * 0.2 after a second spawn.
	 */
	protected void update(float deltaTime) {
		timeout -= deltaTime;
		while (timeout<=0 && !isDone()) {
			doCubeSpawn();
			timeout += getNextTimeout();
		}
	}
	
	/**
	 * A group shares the current child with the spawning hooks below, so doCubeSpawn, nextSpawn,
	 * getSpawnX and getSpawnY all act on whichever child a subclass last put in current.
	 */
	private static abstract class SpawnPoolGroup<SELFTYPE extends SpawnPoolGroup> extends SpawnPool<SELFTYPE> {
		protected ArrayList<SpawnPool>	children;
		protected SpawnPool	current;
		
		@SuppressWarnings("deprecation")
		protected SpawnPoolGroup(SpawnPool...children) {
			this.children = new ArrayList<SpawnPool>(children.length);
			for (SpawnPool pool : children) {
				this.children.add(pool);
			}
		}
		
		/**
		 * Keeps the given list itself rather than a copy, so later changes made through either
		 * reference are seen by both.
		 */
		protected SpawnPoolGroup(ArrayList<SpawnPool> list) {
			this.children = list;
		}
		
		@SuppressWarnings("unchecked")
		public SELFTYPE add(SpawnPool pool) {
			children.add(pool);
			return self();
		}
		
		@Override
		protected void doCubeSpawn() {
			current.doCubeSpawn();
		}
		
		public int getCount() {
	        int count = 0;
	        for (SpawnPool pool : children) {
	            count += pool.getCount();
	        }
	        return count;
	    }
		
		@Override
		public int getDisplayCount() {
			if (!isCounterHidden()) {
				int counter = 0;
				for (SpawnPool pool : children) {
					counter += pool.getDisplayCount();
				}
			    return counter;
			} else {
				return 0;
			}
		}
		
	    protected int getSpawnX() {
	    	return current.getSpawnX();
	    }
	    
	    protected int getSpawnY(int x) {
	    	return current.getSpawnY(x);
	    }
	    
	    @Override
	    protected void init(Playfield playfield) {
	    	super.init(playfield);
	    	for (SpawnPool pool : children) {
				pool.init(playfield);
			}
	    }
	    
	    @Override
	    public boolean isDone() {
	        for (SpawnPool pool : children) {
	            if (!pool.isDone()) return false;
	        }
	        return true;
	    }
	    
	    protected GameObject nextSpawn() {
	        return current.nextSpawn();
	    }
	    
	    @SuppressWarnings("unused")
		protected void onChildDone(int index) {
	    	children.remove(index);
	    }
	    
	    @SuppressWarnings("unchecked")
		public SELFTYPE randomize() {
	    	ArrayList<SpawnPool> randomized = new ArrayList<SpawnPool>(children.size());
	        // Moves a uniformly chosen remaining child into the new list on each pass, which
	        // yields a random order with every child kept once.
	        for (int i=children.size(); --i>=0;) {
	            int index = Globals.rand.nextInt(children.size());
	            randomized.add(children.get(index));
	            children.remove(index);
	        }
	        children = randomized;
	        return self();
	    }
	    
	    protected void removeEmptyPools() {
	    	// Walks backwards so that removing index i does not shift the entries not yet visited.
	    	for (int i=children.size(); --i>=0;) {
	            SpawnPool child = children.get(i);
	            if (child.isDone()) {
	            	onChildDone(i);
	            }
	        }
	    }
	}
	
	public static class ByClass extends SpawnPool<ByClass> {
	    protected final Class<? extends GameObject> clazz;
	    protected int count;
	    
	    @SuppressWarnings("deprecation")
		public ByClass(int minCount, int maxCount, Class<? extends GameObject> cls) {
	        // The count is uniform over minCount to maxCount inclusive. maxCount must not be below
	        // minCount, because nextInt rejects a bound of zero or less.
	        this(minCount + Globals.rand.nextInt(maxCount - minCount+1), cls);
	    }
	    
	    @SuppressWarnings("deprecation")
	    public ByClass(int count, Class<? extends GameObject> cls) {
	        clazz = cls;
	        this.count = count;
	    }
	    
	    @Override
	    public int getCount() {
	        return count;
	    }

	    @Override
	    protected GameObject nextSpawn() {
	        // The count drops before the instance is made, so a failed attempt still uses up a
	        // slot.
	        count--;
	        try {
	        	return clazz.newInstance();
	        }
			catch (IllegalAccessException e) {
	        	Log.e("SpawnPool", "SpawnPool.ByClass<"+clazz.getCanonicalName()+">", e);
	        	// A class that cannot be created ends the pool at once. The null return then makes
	        	// doCubeSpawn skip the spawn.
	        	count = 0;
			}
	        catch (InstantiationException e) {
	        	Log.e("SpawnPool", "SpawnPool.ByClass<"+clazz.getCanonicalName()+">", e);
	        	count= 0;
			}
	        return null;
	    }
	}
	
	public static class Random extends SpawnPool<Random> {
		protected int	count;
		protected float	difficulty	= 0.5f;
		protected Cube.Type[] typesAvailable;
		
		public Random(int count, java.util.List<Cube.Type> types) {
			typesAvailable = types.toArray(new Cube.Type[types.size()]);
			this.count = count;
		}
		
		@SuppressWarnings("deprecation")
		public Random(int count, Cube.Type... types) {
			typesAvailable = types;
			this.count = count;
		}
		
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		protected GameObject nextSpawn() {
			// Counts how many cubes of each available type lie on the playfield, tracking the
			// largest count, then turns those counts into weights in place.
			int maxnum = 0;
			int sum = 0;
			int[] ocurrency = new int[typesAvailable.length];
			for (GameObject obj : getPlayfield().objects) {
				if(obj instanceof Cube) {
					Cube c = (Cube)obj;
					for (int i=typesAvailable.length; --i>=0;) {
						Cube.Type t = typesAvailable[i]; 
						if (t==c.getType()) {
							ocurrency[i]++;
							sum++;
							maxnum = Math.max(maxnum,ocurrency[i]);
						}
					}
				}
			}
			
			int friendlyBonus = Math.max(1, sum/20);
			sum = 0;
			for (int i=typesAvailable.length; --i>=0;) {
				int enemies = maxnum - ocurrency[i];
				int friends = ocurrency[i];
				// Each weight is the bonus plus friends*(1-difficulty) plus enemies*difficulty, so
				// every weight is at least 1. With counts 6 and 2 and a bonus of 1, difficulty 0
				// gives weights 7 and 3 (favouring the common type) and difficulty 1 gives 1 and 5
				// (favouring the rare type).
				sum += ocurrency[i] = friendlyBonus + (int)(friends*(1-difficulty)+enemies*difficulty);
			}
			
			// Needs at least one type, otherwise sum is zero and nextInt throws. The walk runs
			// from the last type down, subtracting weights until the draw goes negative.
			int spawn = Globals.rand.nextInt(sum);
			Cube.Type type = null;
			for (int i=typesAvailable.length; --i>=0;) {
				spawn -= ocurrency[i];
				if (spawn<0) {
					type = typesAvailable[i];
					break;
				}
			}
			if (type==null) {
				type = typesAvailable[Globals.rand.nextInt(typesAvailable.length)];
			}
			count--;
			
			return new Cube(type);
		}
		
		public Random setDifficulty(float difficulty) {
			// The assert only fires when assertions are enabled. The value is clamped to 0..1
			// either way.
			assert difficulty>=0 && difficulty<=1 : "difficulty out of range";
			this.difficulty = difficulty<0 ? 0 : (difficulty>1 ? 1 : difficulty);
			return this;
		}
	}
	
	public static class RandomPool extends SpawnPool<RandomPool> {
		protected ArrayList<GameObject> pool = new ArrayList<GameObject>();
		
		public RandomPool(GameObject... objects) {
			for (GameObject o : objects) {
				pool.add(o);
			}
		}
		
		public void add(GameObject obj) {
			pool.add(obj);
		}
		
		@Override
		public int getCount() {
			return pool.size();
		}
		
		@Override
		protected GameObject nextSpawn() {
			GameObject result = null;
			// Takes a uniformly chosen object and removes it, so each added object spawns at most
			// once. An empty pool yields null.
			if (!pool.isEmpty()) {
				int rand = Globals.rand.nextInt(pool.size());
				result = pool.get(rand);
				pool.remove(rand);
			}
			return result;
		}
	}
	
	/**
	 * Plays a fixed script of spawns in the order they were added. Each entry's timeout is the
	 * wait before that entry, because both init and getNextTimeout read the head of the list.
	 */
	public static class List extends SpawnPool<List> {
		protected ArrayList<SpawnCube> spawnList = new ArrayList<SpawnCube>();
		protected SpawnCube currentItem = null;
		
		public static class SpawnCube {
			public float timeout;
			public int x, y;
			public GameObject object;
		}
		
		@Override
		public int getCount() { return spawnList.size(); }
		
		@Override
		protected float getNextTimeout() {
			// Returns 0 once the script is empty. isDone then stops the loop in update.
			return spawnList.isEmpty() ? 0 : spawnList.get(0).timeout;
		}
		
		@Override
		protected int getSpawnX() { return currentItem.x; }
		
		@Override
		protected int getSpawnY(int x) { return Math.max(currentItem.y, super.getSpawnY(x)); }
		
		@Override
		protected void init(Playfield playfield) {
			super.init(playfield);
			timeout = getNextTimeout();
		}
		
		@Override
		protected GameObject nextSpawn() {
			currentItem = spawnList.get(0);
			spawnList.remove(0);
			return currentItem.object;
		}
		
		public List spawn(float timeout, int x, int y, GameObject object) {
			SpawnCube newItem = new SpawnCube();
			newItem.timeout = timeout;
			newItem.x = x;
			newItem.y = y;
			newItem.object = object;
			spawnList.add(newItem);
			return this;
		}
		
		public List spawn(float timeout, int x, int y, Cube.Type cubeType) {
			return spawn(timeout, x, y, new Cube(cubeType));
		}
	}
	
	/**
	 * Runs one child at a time in list order, with the child's own timer doing the timing. The
	 * group's own timeout is not used.
	 */
	public static class Chain extends SpawnPoolGroup<Chain> {
		
		public Chain(SpawnPool...children) {
            super(children);
        }
		
		@Override
		protected float getNextTimeout() {
			return current.getNextTimeout();
		}
		
		@Override
		protected void update(float deltaTime) {
	        // Once the current child finishes, the finished children are dropped and the new head
	        // takes over in the same frame.
	        if (current==null || current.isDone()) {
	        	current = null;
	        	removeEmptyPools();
	        	if (!children.isEmpty()) {
	            	current = children.get(0);
	            }
	        }
	        if (current != null) {
	        	current.update(deltaTime);
	        }
	    }
	}
	
	public static class RandomChain extends Chain {
		
		public RandomChain(SpawnPool... children) {
            super(children);
            // The order is shuffled once, here, and stays fixed after that.
            randomize();
        }
	}
	
	/**
	 * Runs every child with its own timer at once, so their spawns overlap.
	 */
	public static class Fork extends SpawnPoolGroup<Fork> {
		
		public Fork(ArrayList<SpawnPool> list) { super(list); }
		
		public Fork(SpawnPool... children) { super(children); }
		
	    @Override
	    protected void update(float deltaTime) {
	        for (int i=children.size(); --i>=0;) {
	        	children.get(i).update(deltaTime);
	        }
	    }
	}
	
	/**
	 * Uses the group's own timer from the base update. Each spawn comes from the head child, and
	 * that child's own update and timeout are never used.
	 */
	public static class Rotation extends SpawnPoolGroup<Rotation> {
		
		public Rotation(SpawnPool...children) { super(children); }
		
		@Override
		protected void doCubeSpawn() {
			removeEmptyPools();
	        if (!children.isEmpty()) {
	            current = children.get(0);
	            super.doCubeSpawn();
	            // Moves the child that just spawned to the back of the list, or drops it when it
	            // is empty, so the children take turns one spawn each. The next child is only
	            // read when one is left after the removal.
	            children.remove(0);
	            if (!current.isDone()) {
	                children.add(current);
	            }
	            if (!children.isEmpty()) {
	                current = children.get(0);
	                // Replaces the group's remaining wait with the next child's wait. The base
	                // update then adds the group's own getNextTimeout on top.
	                timeout = current.getNextTimeout();
	            }
	        }
		}
	}
	
	/**
	 * Picks one child per spawn at random, weighted by remaining count times weight, so fuller
	 * pools spawn more often.
	 */
	public static class Join extends SpawnPoolGroup<Join> {

		public Join(SpawnPool... children) { super(children); }
		
		@Override
		protected void doCubeSpawn() {
			removeEmptyPools();
			current = null;
			
			float[] weights = new float[children.size()];
			float totalWeight = 0;
			for (int i=children.size(); --i>=0;) {
				totalWeight += weights[i] = getChildPoolWeight(i);
			}
			if (totalWeight>0) {
				// With counts 3 and 1 at weight 1 the total is 4. A draw below 1 picks the last
				// child (25%) and anything else picks the first.
				float randomWeight = totalWeight * Globals.rand.nextFloat();
				for (int i=weights.length; --i>=0;) {
					if (randomWeight<weights[i]) {
						current = children.get(i);
						break;
					}
					randomWeight -= weights[i];
				}
				// Covers a draw that float rounding leaves unspent. Since the loop does not break,
				// the last child with a positive weight wins. A total of zero means no spawn.
				if (current==null) {
					for (int i=0; i<weights.length; i++) {
						if (weights[i]>0) {
							current = children.get(i);
						}
					}
				}
			}
			
			if (current!=null) {
				super.doCubeSpawn();
			}
		}
		
		protected float getChildPoolWeight(int index) {
			SpawnPool pool = children.get(index);
			if (pool!=null) {
				return pool.getCount() * pool.getWeight();
			}
			return 0;
		}
		
		/**
		 * Sets the weights of the child pools, in order.
		 * @param weights weight per child pool
		 * @return this
		 */
		@Deprecated
		public Join setWeights(float... weights) {
			// Extra weights, or extra children, are ignored.
			int min = Math.min(children.size(), weights.length);
			for (int i=min; --i>=0;) {
				children.get(i).setWeight(weights[i]);
			}
			return this;
		}
	}
	
	/**
	 * A Join that never finishes. Each child that runs dry is replaced in its slot by a new pool
	 * from the factory.
	 */
	public static class Infinite extends Join {
		private Factory<SpawnPool> factory;
		
		public Infinite(int parallelPools, Factory<SpawnPool> factory) {
			// Starts with parallelPools null slots, which the loop below fills.
			super(new SpawnPool[parallelPools]);
			this.factory = factory;
			
			for (int i=0; i<parallelPools; i++) {
				spawnChildPoolAt(i);
			}
		}
		
		@Override
		protected float getChildPoolWeight(int index) {
			SpawnPool child = children.get(index);
			return child !=null ? child.getWeight() : 0;
		}
		
		public Factory<SpawnPool> getFactory() { return factory; }
		
		@Override
		public boolean isDone() {
			return false;
		}
		
		@Override
		protected void onChildDone(int index) {
			factory.increaseLevel();
			factory.setProductConsumed(children.get(index));
			SpawnPool pool = spawnChildPoolAt(index);
			if (pool!=null) pool.init(getPlayfield());
	    }
		
		protected SpawnPool spawnChildPoolAt(int index) {
			SpawnPool pool = factory.createProduct();
			if (pool!=null) {
				children.set(index, pool);
			}
			return pool;
		}
	}
}
