package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * @class CCTMXObjectGroup
 * @brief Represents an object group  
 * @details The object group class represents each object group of a map.
 * 			Object Groups are intented to be used as a way to specify polygons / special collision zones / hotspots / etc
 * 			Those objects are not intented to be used as a replacement of Sprites or other cocos2d nodes.
 */
public class CCTMXObjectGroup extends NSObject {
	//! name of the group
	protected String groupName_;
	//! offset position of child objects
	protected CGGeometry.CGPoint positionOffset_ = new CGGeometry.CGPoint();
	//! list of properties stored in a dictionary
	protected NSDictionary properties_;
	//! array of the objects
	protected ArrayList<NSDictionary> objects_ ;
	
	@Override
	public void dealloc() {
		// Only clears the list; objects_ must not be null here, which init guarantees.
		objects_.clear(); 
		
		super.dealloc();
	}

	/**
	 * Gets the offset position of child objects.
	 * @return CGPoint
	 */
	public CGGeometry.CGPoint positionOffset() {
		return positionOffset_;
	}

	/**
	 * Sets the offset position of child objects.
	 * @param point
	 */
	public void setPositionOffset(CGGeometry.CGPoint point) {
		positionOffset_.set(point);
	}

	/**
	 * Sets the offset position of child objects.
	 * @param x
	 * @param y
	 */
	public void setPositionOffset(float x, float y) {
		positionOffset_.set(x, y);
	}

	public NSDictionary properties() {
		return properties_;
	}

	public void setProperties(NSDictionary properties) {
		properties_ = properties;
	}

	/**
	 * @return The object group name
	 */
	public String groupName() {
		return groupName_;
	}

	public void setGroupName(String groupName) {
		groupName_ = groupName;
	}

	/**
	 * @return The list of objects
	 */
	public ArrayList<NSDictionary> objects() {
		return objects_;
	}

	/**
	 * @return The first object with the given name, or null if there is none
	 */
	public NSDictionary objectNamed(String objectName) {
		int size = objects_.size();
		for (int i = 0; i < size; i++) {
			// Skips objects that have no "name" string value.
			String name = objects_.get(i).getStringValue("name");
			if (name != null && name.equals(objectName)) {
				return objects_.get(i);
			}
		}
		return null;	
	}

	public void setObjects(ArrayList<NSDictionary> objects) {
		objects_ = objects;
	}

	
	public Object propertyNamed(String propertyName) {
		return properties_.objectForKey(propertyName);
	}	
	
	@Override
	public void init() {
		super.init();
		setGroupName(null);
		setPositionOffset(CGGeometry.CGPointZero);
		// Every new group starts with empty objects and properties so the lookup methods need no
		// null checks.
		setObjects(new ArrayList<NSDictionary>(10));
		setProperties(new NSDictionary());
	}
}
