package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

import static com.hg.android.CoreGraphics.CGGeometry.CGPointEqualToPoint;
import static com.hg.android.CoreGraphics.CGGeometry.CGPointMake;

public class CCParallaxNode extends CCNode {
	/** Properties */
	ArrayList<CGPointObject>	parallaxArray_;
	
	/** Absolute position at the last children update */
	CGPoint	lastPosition;
	
	 
	/**
	 * Not supported by the parallax node; use the variant 
	 * with a parallax ratio and a position offset instead.
	 * 
	 * @param node
	 * @param z
	 * @param tag
	 * @return
	 */
	public CCNode addChild(CCNode node, int z, int tag) {
		// With assertions disabled this returns null and adds nothing.
		assert(false) : "ParallaxNode: use addChild:z:parallaxRatio:positionOffset instead";
		return null;
    }
    

    /** 
     * Adds a child to the container with a z-order, a parallax ratio and a position offset.
     * It returns self, so you can chain several addChilds. 
     * 
     * @param node
     * @param z
     * @param c
     * @param o
     * @return
     */
    public CCParallaxNode addChild(CCNode node, int z, CGPoint c, CGPoint o) {
    	assert( node != null) : "Argument must be non-nil";
    	
        CGPointObject obj = CGPointObject.pointWithCGPoint(c, o);
        obj.setChild(node);
        parallaxArray_.add(obj);
        
        CGPoint pos = this.position;
        // Places the child right away from the current local position; visit later recomputes it
        // from the absolute position.
        node.setPosition( pos.x * c.x + o.x, pos.y * c.y + o.y);
        
        // The child's own tag is passed through, so the parallax entry and the child stay linked
        // by reference, not by tag.
        return (CCParallaxNode)super.addChild(node, z, node.tag());
    }
    
    
    /**
     * Sums only the positions of this node and its ancestors; scale, rotation and anchor points
     * are not taken into account.
     */
    private CGPoint	absolutePosition_()
    {
    	CGPoint _pos = new CGPoint( position );
    	
    	CCNode	cn = this;
	
    	while (cn.parent() != null)
    	{
    		cn = cn.parent();
    		
    		_pos.x += cn.position.x;
    		_pos.y += cn.position.y;
    	}
    	
    	return _pos;
    }
    

    public void visit()
    {
        // Calculate the current position
	    CGPoint newPosition = absolutePosition_();
	    
	    // If it is the same as before, no need to update the children
	    if( ! CGPointEqualToPoint(newPosition, lastPosition) ) {
		
	        
	        // Update the children
	        int nC = parallaxArray_.size();
	        for(int i=0;i<nC;i++) {

	            CGPointObject point = parallaxArray_.get(i);
	            
	            // The parent moves this node by newPosition, so subtracting it cancels that motion
	            // and the child ends up moved by ratio times newPosition. Example: ratio 0.5,
	            // offset 10, position 100 gives -100 + 50 + 10 = -40, a net screen shift of 60.
	            float x = -newPosition.x + newPosition.x * point.ratio().x + point.offset().x;
	            float y = -newPosition.y + newPosition.y * point.ratio().y + point.offset().y;
	            
	            CCNode child = point.child();
                child.setPosition(x, y);
	        }
	        
	        // update the last position before parallaxing
	        lastPosition.x = newPosition.x;
	        lastPosition.y = newPosition.y;
	    }

        // Super logic
        super.visit();
    }
    
    public void removeAllChildrenWithCleanup(boolean cleanup)
    {
        // Entries are dropped before the children so that no entry refers to a removed child.
        parallaxArray_.clear();
        super.removeAllChildrenWithCleanup(cleanup);
    }
    
    public void init()
    {
        super.init();
        parallaxArray_ = new ArrayList<CGPointObject>( 5 ); 
        // Starts at a value unlikely to be the first absolute position, so the first visit places
        // the children; a node that really starts at (-100,-100) keeps the positions set by
        // addChild until it moves.
        lastPosition = CGPointMake(-100,-100);
    }
    
    public void removeChild(CCNode child, boolean cleanup)
    {
	    int nC = parallaxArray_.size();

	    for(int i=0;i<nC;i++) {
	    	
	        CGPointObject point = parallaxArray_.get(i);
	        if (point.child() == child) {
	            // Removing inside the loop is fine only because of the break right after; at most
	            // one entry per child is removed.
	            parallaxArray_.remove(i);
	            break;
	        }
	    }
	    super.removeChild(child, cleanup);
    }
    
    public void dealloc()
    {
    	if ( parallaxArray_ != null )
    	{
	        parallaxArray_.clear();
	        parallaxArray_ = null;
    	}
    	
        super.dealloc();
    }

    
	/**
	 * @return the prallaxArray_
	 */
	public ArrayList<CGPointObject> prallaxArray() {
		return parallaxArray_;
	}

	/**
	 * @param prallaxArray_ the prallaxArray_ to set
	 */
	public void setPrallaxArray(ArrayList<CGPointObject> prallaxArray_) {
		this.parallaxArray_ = prallaxArray_;
	}


	//
	// CGPointObject
	// 


	/**
	 * Helper class 
	 * that holds information 
	 * for the 
	 * parallax effect.
	 */
	public static class CGPointObject extends NSObject
	{
		/** Properties */
		CGPoint ratio_;	
		CGPoint offset_;	
		CCNode child_;


		/**
		 * Properties User Accessible. 
		 */
		public CGPoint ratio() {
			return ratio_;
		}
		
		/**
		 * Copies the coordinates into the existing point, so later changes to the argument do not
		 * affect this entry.
		 */
		public void setRatio(CGPoint ratio) {
			ratio_.x = ratio.x;
			ratio_.y = ratio.y;
		}
		
		public CGPoint offset() {
			return offset_;
		}


		public void setOffset(CGPoint offset) {
			offset_.x = offset.x;
			offset_.y = offset.y;
		}
		
		
		public CCNode child() {
			return child_;
		}
		
		public void setChild(CCNode child_) {
			this.child_ = child_;
		}


		
		/**
		 * Constructor.
		 */
		public CGPointObject()
		{
			super();
			 ratio_ = new CGPoint();
			 offset_ = new CGPoint();
		}
		
		public static CGPointObject pointWithCGPoint(CGPoint ratio, CGPoint offset) {
    		CGPointObject ret = new CGPointObject();
    		ret.initWithCGPoint( ratio, offset);
                    
            return ret;
		}
		
		/** initializes the 
		 * point object with a ratio and an offset. 
		 */ 
        public void initWithCGPoint(CGPoint ratio, CGPoint offset)
        {
            super.init();
            ratio_.x = ratio.x;
            ratio_.y = ratio.y;
            offset_.x = offset.x;
            offset_.y = offset.y;
        }

	}
}
