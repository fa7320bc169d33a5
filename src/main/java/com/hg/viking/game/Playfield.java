/*
 * Grid board of game objects. The fields array maps each cell to the object that occupies it,
 * while objects holds the same objects in drawing order. update drives each frame in a fixed
 * order: rules, pending reordering, tasks, object updates, queued falling checks, a delayed combo
 * search, then deferred removals that let neighbours fall. Combos are found by the rules'
 * evaluators from queued initiators and solved by moving their cubes to PreComboSolving with
 * staggered timeouts. Every state change passes through rules.leaveState and rules.enterState
 * before listeners hear of it.
 */
package com.hg.viking.game;

import android.graphics.Rect;
import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

import java.util.ArrayList;
import java.util.List;

public class Playfield {
	
	public static final float SOLVE_COMBO_TIMEOUT = .5f;
	
	/**
	 * A per-frame job that update runs until isDone returns true. runTask sets the playfield
	 * before calling init, and cancel removes the task from the list.
	 */
	public static abstract class Task {
		private Playfield playfield;

		public abstract void update(float deltaTime);
		public abstract boolean isDone();
		
		public Playfield getPlayfield() {
			return playfield;
		}
		
		public void init() {}
		
		public void cancel() {
			if(playfield != null) playfield.tasks.remove(this);
		}
	}

	protected boolean objectZOrderDirty;
	protected boolean objectOrderDirty;
	protected Player player;

	public enum State {None,Countdown,Running,EndingSoon,Ending,EndlessEnding,OutroPose,Finished,Won,Lost};
	
	public interface Listener {
		void onStateChanged(State state);
	}
	
	public interface ObjectListener {
		void onObjectAdded(GameObject o);
		void onObjectRemoved(GameObject o);
		void reorderObject(GameObject which);
	}
	
	protected ArrayList<GameObject> objects = new ArrayList<GameObject>();
	protected ArrayList<GameObject> removed = new ArrayList<GameObject>();
	/**
	 * Initiators queued by queryForFindCombos. The list is searched once solveComboTimeout runs
	 * out and is then replaced by a fresh list.
	 */
	protected ArrayList<GameObject> queryForCombos = new ArrayList<GameObject>();
	protected ArrayList<GameObject> queryForFalling = new ArrayList<GameObject>();
	protected ArrayList<Task> tasks = new ArrayList<Playfield.Task>();
	/**
	 * Indexed [y][x]. Each cell holds its occupying object or null.
	 */
	protected GameObject[][] fields;
	protected int width;
	protected int height;
	/**
	 * Every newly queued initiator resets this to SOLVE_COMBO_TIMEOUT, so the search runs only
	 * after half a second with no new initiators.
	 */
	protected float solveComboTimeout;
	protected float timeout;
	protected Rules rules;
	protected State state = State.None;
	protected ArrayList<Listener> playfieldListeners = new ArrayList<Playfield.Listener>();
	protected ArrayList<ObjectListener> objectListeners = new ArrayList<Playfield.ObjectListener>();
	
	/**
	 * The switch to Countdown already runs the rules' leave and enter hooks, before any object or
	 * listener has been added.
	 */
	public Playfield(int width, int height, Rules rules) {
		this.fields = new GameObject[height][width];
		this.width = width;
		this.height = height;
		this.rules = rules;
		this.rules.setPlayfield(this);
		setState(State.Countdown);
	}

	/**
	 * Spreads PreComboSolving from an initiator through the connected members of the combo, adding
	 * 0.1 to the timeout per step. A cube is revisited only when a shorter path gives it an
	 * earlier timeout. For example, an initiator gets 0, its neighbour 0.1 and the next cube 0.2.
	 */
	private void recursiveExplode(ComboObject next, Combo combo, float timeout) {
		if(next.getState() != GameObject.State.PreComboSolving || next.timeout > timeout) {
			next.setState(GameObject.State.PreComboSolving);
			next.timeout = timeout;
			timeout += 0.1f;
			for(GameObject neighbour:next.getNeighbours())
				if(combo.cubes.contains(neighbour)) recursiveExplode((ComboObject)neighbour, combo, timeout);
		}		
	}
	
	/**
	 * Bubble sort of objects by descending y. Each pass carries a higher object from the end
	 * toward index js, and passes repeat until one makes no swap. Every swap marks the z order
	 * dirty.
	 */
	private void reorderObjects() {
		int count = objects.size();
		int js = 0;
		boolean done;
		do {
			done = true;
			GameObject last = objects.get(count-1);
			for(int j = count; --j>js;) {
				GameObject current = objects.get(j-1);
				if(current.getY() < last.getY()) {
					objects.set(j-1, last);
					objects.set(j, current);
					invalidateObjectZOrder();
					done = false;
				} else {
					last = current;
				}
			}
			js++;
		} while(!done);
		
		// Z indexes are rebuilt only when an object listener exists. Each column is scanned from
		// row 0 upward, numbering objects from 9. The player gets 200; its grabbed object gets 202
		// during grab or drop states and 191 otherwise, and later objects in that column continue
		// from there. Listeners hear only about indexes that changed.
		if(objectZOrderDirty) {
			if(!objectListeners.isEmpty()) {
				for(int x=0;x<width;x++) {
					int zi = 8;
					for(int y=0;y<height;y++) {
						GameObject o = fields[y][x];
						if(o != null) {
							int oz = o.getZIndex();
							if(o instanceof Player) {
								o.setZIndex(200);
								if(o.getGrabbedObject() != null) {
									GameObject c = o.getGrabbedObject();
									int cz = c.getZIndex();
									switch(o.getState()) {
									case GrabUp:
									case GrabDown:
									case GrabSide:
									case Drop:
									case DropWhileCowering:
										zi = 201;
										break;
									default:
										zi = 190;
									}
									c.setZIndex(++zi);
									if(cz != c.getZIndex()) for(ObjectListener listener : objectListeners)
										listener.reorderObject(c);
								}
							} else o.setZIndex(++zi);
							
							if(oz != o.getZIndex()) for(ObjectListener listener : objectListeners)
								listener.reorderObject(o);
						}
					}
				}
			}
		}
		objectOrderDirty = false;
		objectZOrderDirty = false;
	}
	
	public void add(float x, float y, GameObject object) {
		// Grows the height so the object's top plus one spare row fits. For example, a board 10
		// rows high with an object of height 1 at y 10 grows to 12 rows.
		if((int)(object.getHeight()+y+1) >= getHeight()) resize(getWidth(), Math.max(getHeight(), (int)(object.getHeight()+y+1)));
		add(object);
		object.setPosition(x, y);
	}
	
	public void add(GameObject object) {
		object.setPlayfield(this);
		object.init();
		if(object.getState() == GameObject.State.None) object.setState(GameObject.State.Idle);
		objects.add(object);
		// Queued so that the next update checks whether the object should fall.
		queryForFalling(object);
		invalidateObjectOrder();
		for(ObjectListener listener : objectListeners) listener.onObjectAdded(object);
		if(object instanceof Player) player = (Player)object;
	}
	
	public void addObjectListener(ObjectListener l) {
		objectListeners.add(l);
		// A listener added late is told about every object already present.
		for(GameObject o:objects)l.onObjectAdded(o);
	}
	
	public void addPlayfieldListener(Listener l) {
		playfieldListeners.add(l);
	}
	
	public boolean checkIfAnyCombosPossible() {
		boolean result = false;
		for(ComboEvaluator evaluator : getRules().getComboEvaluators()) {
			if(evaluator.checkIfAnyCombosPossible(objects)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean contains(GameObject o) {
		return objects.contains(o);
	}
	
	/**
	 * Changes the passed list: neighbours of objects that cannot start combos are appended so that
	 * they can start one instead. Then settled ComboObjects (Idle, IdleDeep or Pushed) are tried
	 * against each available evaluator, and each valid combo is solved at once. Finally chainLevel
	 * is reset to 0 for every listed ComboObject that is not being solved, which ends its chain.
	 */
	public boolean findCombos(ArrayList<GameObject> possibleCombos) {
		boolean result = false;
		
		// add the neighbours of combo objects that cannot start combos themselves
		for(int i = possibleCombos.size(); --i>=0;) {
			if(possibleCombos.get(i) instanceof ComboObject) {
				ComboObject co = (ComboObject) possibleCombos.get(i);
				if(!co.canInitCombos()) {
					for(GameObject n : co.getNeighbours()) {
						if(!possibleCombos.contains(n)) possibleCombos.add(n);
					}
				}
			}
		}
		
		int c = possibleCombos.size();
		while(--c>=0) {
			GameObject o = possibleCombos.get(c);
			if(o instanceof ComboObject) {
				switch(o.getState()) {
				case Idle:case IdleDeep:case Pushed:
					ComboObject comboObject = (ComboObject)o;
					// Skips objects caught between cells, such as x = 2.5 in mid-move.
					if((int)comboObject.getX() != comboObject.getX())continue;
					if((int)comboObject.getY() != comboObject.getY())continue;
					if(!comboObject.canInitCombos())continue;
					for(ComboEvaluator evaluator : getRules().getComboEvaluators()) {
						if(evaluator.isAvailableFor(comboObject)) {
							Combo combo = evaluator.startFrom(comboObject, possibleCombos);
							if(combo != null && rules.validateCombo(combo)) {
								solveCombo(combo);
								result = true;
							}
						}
					}
					break;
				}
			}
		}
		for(GameObject o:possibleCombos) 
			if(o.getState() != GameObject.State.ComboSolving && o.getState() != GameObject.State.PreComboSolving && o instanceof ComboObject)
				((ComboObject)o).chainLevel = 0;
		return result;
	}

	/**
	 * Scans from the top row down and returns the first occupied y. An empty column also gives 0.
	 */
	public int findHighestY(int x) {
		int result = 0;
		for(int y = getHeight(); --y>=0;) {
			if(getObjectAt(x, y) != null) {
				result = y;
				break;
			}
		}
		return result;
	}
	
	public int getHeight() {
		return height;
	}
	
	public GameObject getObjectAt(int x, int y) {
		if(isInArea(x, y)) return fields[y][x];
		return null;
	}
	
	public Iterable<ObjectListener> getObjectListeners() {
		return objectListeners;
	}
	
	public Iterable<GameObject> getObjects() {
		return objects;
	}

	public int getObjectsCount() {
		return objects.size();
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public Iterable<Listener> getPlayfieldListeners() {
		return playfieldListeners;
	}
	
	public Rules getRules() {
		return rules;
	}
	
	public State getState() {
		return state;
	}

	public int getWidth() {
		return width;
	}
	
	public void invalidateObjectOrder() {
		objectOrderDirty = true;
	}
	
	public void invalidateObjectZOrder() {
		objectZOrderDirty = true;
	}
	
	/**
	 * A cell is accessible when it lies inside the grid and is free or already held by the same
	 * object.
	 */
	public boolean isFieldAccessible(GameObject forWhom, int x, int y) {
		return isInArea(x, y) && (getObjectAt(x,y) == null || getObjectAt(x,y) == forWhom);
	}
	
	public boolean isInArea(int x, int y) {
		return x>=0 && x<width && y>=0 && y<height;
	}
	
	/**
	 * Claims only empty cells and never overwrites another occupant.
	 */
	protected void lockField(GameObject o, int x, int y) {
		if(isInArea(x, y) && fields[y][x] == null) fields[y][x] = o;
	}

	/**
	 * Rect edges are inclusive cell indexes, with top as the smaller row index. They are clamped
	 * to the grid before free cells are marked.
	 */
	protected void lockFields(GameObject o, Rect sections) {
		int top = sections.top;
		int left = sections.left;
		int right = sections.right;
		int bottom = sections.bottom;
		if(top<0)top=0;
		if(left<0)left=0;
		if(right>=width)right=width-1;
		if(bottom>=height)bottom=height-1;
		for(;top<=bottom;top++) {
			GameObject[] row = fields[top];
			for(int x=left;x<=right;x++) {
				if(row[x] == null) row[x] = o;
			}
		}
	}
	
	public CGPoint map2screen(CGPoint at) {
		at.x = map2screenX(at.x);
		at.y = map2screenY(at.y);
		return at;
	}
	
	/**
	 * One map unit is 53 screen units wide and 40 high; screen2map divides by the same factors.
	 */
	public float map2screenX(float x) {
		return x * 53;
	}
	
	public float map2screenY(float y) {
		return y * 40;
	}
	
	public void queryForFalling(GameObject o) {
		if(!queryForFalling.contains(o)) queryForFalling.add(o);
	}
	
	/**
	 * Duplicates are ignored and do not reset the delay.
	 */
	public void queryForFindCombos(GameObject o) {
		if(!queryForCombos.contains(o)) {
			queryForCombos.add(o);
			solveComboTimeout = SOLVE_COMBO_TIMEOUT;
		}
	}
	
	public void queryForFindCombos(List<? extends GameObject> initiators) {
		if(initiators.size() == 0) return;
		queryForCombos.ensureCapacity(queryForCombos.size()+initiators.size());
		for(int i=initiators.size(); --i>=0;) {
			queryForFindCombos(initiators.get(i));
		}
	}
	
	/**
	 * Removes at once: frees the object's cells, stops the rules tracking it and notifies
	 * listeners before detaching it. scheduleRemove frees the cells now and leaves the rest for
	 * the end of update.
	 */
	public void remove(GameObject o) {
		objects.remove(o);
		unlockFields(o, o.getBounds());
		getRules().untrackSpawnedObject(o);
		for(ObjectListener listener : objectListeners) listener.onObjectRemoved(o);
		if(player == o) player = null;
		o.setPlayfield(null);
	}
	
	/**
	 * A height change copies row references, so surviving rows keep their contents and new rows
	 * use the old width. A width change then rebuilds every row, truncating it or padding it with
	 * nulls on the right.
	 */
	public void resize(int width, int height) {
		if(height != this.height || width != this.width) Log.i("Playfield", "resize "+this.width+"x"+this.height+" -> "+width+"x"+height);
		if(height != this.height) {
			GameObject[][] fields = new GameObject[height][this.width];
			System.arraycopy(this.fields, 0, fields, 0, Math.min(this.fields.length, fields.length));
			this.fields = fields;
			this.height = height;
		}
		if(width != this.width) {
			for(int y = 0; y<fields.length; y++) {
				GameObject[] row = new GameObject[width];
				System.arraycopy(fields[y], 0, row, 0, Math.min(fields[y].length, row.length));
				fields[y] = row;
			}
			this.width = width;
		}
	}
	
	public void runTask(Task task) {
		tasks.add(task);
		task.playfield = this;
		task.init();
	}
	
	public void scheduleRemove(GameObject o) {
		unlockFields(o, o.getBounds());
		removed.add(o);
	}
	
	public CGPoint screen2map(CGPoint to) {
		to.x = screen2mapX(to.x);
		to.y = screen2mapY(to.y);
		return to;
	}
	
	public float screen2mapX(float x) {
		return x / 53;
	}
	
	public float screen2mapY(float y) {
		return y / 40;
	}
	
	/**
	 * Calls with the current state do nothing. The rules see the old state leave before the new
	 * one enters, and listeners learn of the change only after both.
	 */
	public void setState(State state) {
		if(this.state != state) {
			rules.leaveState(this.state);
			this.state = state;
			rules.enterState(state);
			for(Listener listener : playfieldListeners)listener.onStateChanged(state);
		}
	}

	/**
	 * Empty combos are ignored. Errors from the rules are logged, but the cubes still explode:
	 * initiators spread timeouts from 0, and any cube not reached is set to PreComboSolving
	 * directly.
	 */
	public void solveCombo(Combo combo) {
		if(combo.count==0)return;
		try {
			rules.initCombo(combo);
			rules.solveCombo(combo);
		} catch(Exception x) {Log.e("Playfield", "solveCombo", x);}
		float timeout = 0;
		for(ComboObject explode:combo.initiators) recursiveExplode(explode, combo, timeout);
		for(ComboObject cube:combo.cubes) { 
			if(cube.getState() != GameObject.State.PreComboSolving)cube.setState(GameObject.State.PreComboSolving);
		}
	}
	
	/**
	 * Clears the cell only if it still belongs to that object.
	 */
	protected void unlockField(GameObject o, int x, int y) {
		if(isInArea(x, y) && fields[y][x] == o) fields[y][x] = null;
	}

	protected void unlockFields(GameObject o, Rect sections) {
		int top = sections.top;
		int left = sections.left;
		int right = sections.right;
		int bottom = sections.bottom;
		if(top < 0) top= 0;
		if(left < 0) left = 0;
		if(right >= width) right = width-1;
		if(bottom >= height) bottom = height-1;
		for(;top<=bottom;top++) {
			GameObject[] row = fields[top];
			for(int x=left;x<=right;x++) {
				if(row[x] == o) row[x] = null;
			}
		}
	}
	
	public void update(float deltaTime) {
		// Any throwable below is logged and ends this frame early, so the remaining steps wait for
		// the next call.
		try {
		rules.update(deltaTime);
		if(objectOrderDirty || objectZOrderDirty) reorderObjects();
		// Goes backwards so that a task finishing this frame can be removed without skipping
		// others.
		for(int i = tasks.size(); --i>=0;) {
			Task task = tasks.get(i);
			task.update(deltaTime);
			if(task.isDone()) tasks.remove(i);
		}
		for(int i = objects.size(); --i>=0;) objects.get(i).update(deltaTime); //iterate backwards because we may remove objects during loop
		
		// Falling checks run only after every object has updated.
		if(!queryForFalling.isEmpty()) {
			for(GameObject object:queryForFalling)object.fallIfPossible();
			queryForFalling.clear();
		}
		
		if(!queryForCombos.isEmpty()) {
			solveComboTimeout -= deltaTime;
			if(solveComboTimeout<=0) {
				// The list is swapped for a new one before the search, so objects queued during
				// solving wait for the next round.
				ArrayList<GameObject> list = queryForCombos;
				queryForCombos = new ArrayList<GameObject>();
				findCombos(list);
			}
		}
		
		// Deferred removals. After all are removed, each is briefly reattached while its
		// neighbours are looked up and asked to fall. Then the player and rules are told, and the
		// drawing order is refreshed.
		if(!removed.isEmpty()) {
			for(GameObject remove : removed) remove(remove);
			for(GameObject next : removed) {
				next.setPlayfield(this);
				for(GameObject neighbour : next.getNeighbours()) neighbour.fallIfPossible();
				next.setPlayfield(null);
			}
			if(player != null) player.notifyCubesDestroyed();
			getRules().onObjectsRemoved();
			invalidateObjectOrder();
			removed.clear();
		}
		
		} catch(Throwable t) {Log.e(getClass().getSimpleName(), "update()", t);}
	}
}
