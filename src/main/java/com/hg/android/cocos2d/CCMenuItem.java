/*
 * Builds tappable menu items that call back into application code through reflection. The base
 * item resolves a public method by name on a target, first with one Object parameter (which
 * receives the item) and then with none, and activate() invokes it only while the item is enabled.
 * The toggle item keeps a list of sub items, attaches the chosen one as a tagged child and moves
 * to the next one before firing the callback. The sprite and image items draw one of three nodes
 * according to the enabled and selected flags, and the label item draws a retained label, greys it
 * out when disabled and zooms it while selected. Font items build TTF labels from a font name and
 * size held in static fields shared by every item, and plain init() throws, so every item must be
 * built through a factory or an initWith… method.
 */
package com.hg.android.cocos2d;

import android.graphics.Typeface;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCProtocols.CCLabelProtocol;
import com.hg.android.cocos2d.CCProtocols.CCRGBAProtocol;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * CCMenuItem base class
 * Subclass CCMenuItem (or any subclass) to create your custom CCMenuItem objects.
 */
public class CCMenuItem extends CCNode {
    /**
     * Tag under which a toggle attaches its visible sub item, so it can find and remove that item
     * when the selection changes.
     */
    protected static final int kCurrentItem = 0xc0c05001;
    /**
     * Tag put on the label zoom actions, so a new zoom can stop the one still running.
     */
    protected static final int kZoomActionTag = 0xc0c05002;
    /**
     * Default font size and the starting value of _fontSize.
     */
    public static final int kItemSize = 32;

    /**
     * Creates a CCMenuItem with a target/selector
     * 
     * @param rec
     *            Target
     * @param cb
     *            selector as String
     **/
    public static CCMenuItem itemWithTarget(final Object rec, final String cb) {
        // Uses initWithTarget because the overridden init() below throws.
        CCMenuItem item = new CCMenuItem();
        item.initWithTarget(rec, cb);
        return item;
    }
    
    /**
     * Static font settings are read only when a CCMenuItemFont is created, so changing them
     * affects only items created afterwards.
     */
    protected static int _fontSize = kItemSize;
    protected static String _fontName = "Marker Felt";
    protected static boolean _fontNameRelease = false;
    
    /**
     * The target receives the callback, invocation holds the method resolved at init, and
     * isVoidSelector says whether it is called with no arguments or with the item.
     */
    protected Object target;
    protected Method invocation;
    protected boolean isVoidSelector;
    protected boolean isSelected_;
    protected boolean isEnabled_;

    
    /** Activate the item */
    public void activate() {
        // Does nothing while disabled, or when no method was resolved because the target or
        // selector name was null at init.
        if (isEnabled_ && invocation != null) {
            try {
                if (isVoidSelector) {
                    invocation.invoke(target, new Object[0]);
                } else {
                    invocation.invoke(target, new Object[]{this});
                }
            } catch (Exception e) {
                // Reflection wraps exceptions thrown inside the callback, so those are also logged
                // here and never reach the caller.
                CCMacros.CCLOGERROR("Cannot invoke " + invocation, e);
            }
        }
    } 
    
    @Override
    public void dealloc() {
        // Clearing the method turns any later activate() into a no-op.
        invocation = null;
        super.dealloc();
    }
    /** do nothing */
    public void dragToPoint(CGPoint point) {}
    /** You can't initialize a MenuItem with this method */
    @Override
    public void init() {
        // The initWith… methods call super.init() directly, which goes around this override.
        throw new IllegalStateException("MenuItemInit: Init not supported. Use InitFromString");
    }
    
    public void initWithTarget(final Object rec, final String cb) {
        // Calls super.init() directly, because this class's init() throws.
        super.init();
        anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
        // When either argument is null no method is looked up, so the item can be shown and
        // selected but activating it calls nothing.
        if (rec != null && cb != null) {
            try {
                target = rec;
                // getMethod finds only public methods, inherited ones included. For a target with
                // a public onPlay(Object) and selector "onPlay", the item itself is passed on each
                // activation.
                invocation = rec.getClass().getMethod(cb, Object.class);
                isVoidSelector = false;
            } catch (NoSuchMethodException e) {
                try {
                    // Falls back to a public method with no parameters. If neither form exists, a
                    // bad selector name fails here at build time, not at the first tap.
                    invocation = rec.getClass().getMethod(cb);
                    isVoidSelector = true;
                } catch (NoSuchMethodException e1) {
                    throw new IllegalArgumentException(e1);
                }
            }
        }
        // Every item starts enabled and unselected.
        this.isEnabled_ = true;
        this.isSelected_ = false;
    }
    /** whether or not the item is enabled */
    public boolean isEnabled() {
        return isEnabled_;
    }
    /** whether or not the item is selected */
    public boolean isSelected() {
        return isSelected_;
    }
    /** returns the outside box */
    public CGRect rect() {
        // The rectangle's origin is the position minus the anchor share of the size, and scale is
        // ignored. With position (100,50), size 40x20 and anchor (0.5,0.5), the result is origin
        // (80,40) with size 40x20.
        return CGGeometry.CGRectMake(this.position.x - this.contentSize_.width * this.anchorPoint_.x,
                this.position.y - this.contentSize_.height * this.anchorPoint_.y, this.contentSize_.width, this.contentSize_.height);

    }
    /** selected the item */
    public void selected() {
        // Only sets the flag, and subclasses override it to add visual changes.
        isSelected_ = true;
    }
    /** Enable or disabled the CCMenuItem */
    public void setIsEnabled(final boolean enabled) {
        this.isEnabled_ = enabled;
    }
    
    /** unselected the item */
    public void unselected() {
        // Only clears the flag; subclasses override it to undo their visual changes.
        isSelected_ = false;
    }
    
    
    /**
     * CCMenuItemToggle
     * A CCMenuItemToggle
     * A simple container class that "toggles" its inner items
     */

    public static class CCMenuItemToggle extends CCMenuItem implements CCRGBAProtocol {
        
        /**
         * The callback target and selector apply to the toggle as a whole, and any sub items after
         * the first null argument are dropped.
         */
        public static CCMenuItemToggle itemWithTarget(final Object rec, final String cb, CCMenuItem... itemArray) {
            CCMenuItemToggle item = new CCMenuItemToggle();
            item.initWithTarget(rec, cb, itemArray);
            return item;
        }
        /**
         * Color and opacity are stored on the toggle only so that color() and opacity() can return
         * them, while the setters also push them to every sub item.
         */
        ccColor3B color_ = new ccColor3B();
        int opacity_;
        
        /**
         * Index into subItems_ of the sub item now attached as the kCurrentItem child.
         */
        int selectedIndex_;
        ArrayList<CCMenuItem> subItems_;
        
        @Override
        public void activate() {
            if (isEnabled_) {
                // Moves to the next item and wraps around, so with three items index 2 goes back
                // to 0. It runs before the callback so the callback sees the new selection, and it
                // needs at least one sub item.
                this.setSelectedIndex((this.selectedIndex_ + 1) % this.subItems_.size());
            }
            // The base activate checks isEnabled_ again, so a disabled toggle neither moves nor
            // fires.
            super.activate();
        }
        
        /** returns the color of the item */
        @Override
        public ccColor3B color() {
            return color_;
        }
        
        @Override
        public void dealloc() {
            // Empties the list but does not release the sub items themselves.
            subItems_.clear();
            super.dealloc();
        }
        
        public void initWithTarget(final Object rec, final String cb, CCMenuItem... itemArray) {
            super.initWithTarget(rec, cb);
            subItems_ = new ArrayList<CCMenuItem>(2);
            int i = 0;
            // The list keeps the argument order and stops at the first null.
            for (CCMenuItem arg : itemArray) {
                if (arg == null)
                    break;
                i++;
                subItems_.add(arg);
            }
            // The sentinel differs from 0, so the following setSelectedIndex(0) really attaches
            // the first item. This needs a non-empty list, or get(0) throws.
            selectedIndex_ = Integer.MAX_VALUE;
            setSelectedIndex(0);
        }
        /** returns the opacity of the item */
        @Override
        public int opacity() {
            return opacity_;
        }
        @Override
        public void reloadTextures() {
            // Reloads every sub item, including those not attached at the moment.
            super.reloadTextures();
            if (subItems_ != null) {
                for (CCMenuItem item : subItems_) {
                    item.reloadTextures();
                }
            }
        }
        @Override
        public void selected() {
            super.selected();
            // Passes the selection to the sub item being shown, so its own selected visuals apply.
            this.subItems_.get(selectedIndex_).selected();
        }
        
        public int selectedIndex() {
            return selectedIndex_;
        }

        public CCMenuItem selectedItem() {
            return this.subItems_.get(selectedIndex_);
        }
        
        /** sets the color of the toggle and all its sub items */
        @Override
        public void setColor(int r, int g, int b) {
            // Each sub item must implement CCRGBAProtocol, or the cast throws ClassCastException.
            this.color_.set(r, g, b);
            for (int i = 0, size = this.subItems_.size(); i < size; i++) {
                ((CCRGBAProtocol) this.subItems_.get(i)).setColor(r, g, b);
            }
        }
        /** sets the color of the toggle and all its sub items */
        @Override
        public void setColor(final ccColor3B var) {
            // Unpacks the color and reuses the three-argument setter.
            setColor(var.r, var.g, var.b);
        }

        @Override
        public void setIsEnabled(final boolean enabled) {
            // Sub items share the toggle's enabled state, so a label sub item greys out along with
            // it.
            super.setIsEnabled(enabled);
            for (int i = 0, size = subItems_.size(); i < size; i++) {
                this.subItems_.get(i).setIsEnabled(enabled);
            }
        }
        
        /** sets the opacity of the toggle and all its sub items */
        @Override
        public void setOpacity(int opacity) {
            // Same cast rule as setColor: each sub item must implement CCRGBAProtocol.
            opacity_ = opacity;
            for (int i = 0, size = this.subItems_.size(); i < size; i++) {
                ((CCRGBAProtocol) this.subItems_.get(i)).setOpacity(opacity);
            }
        }
        
        /**
         * Ignored here, as in the other item classes in this file.
         */
        @Override
        public void setOpacityModifyRGB(final boolean var) { }
        
        public void setSelectedIndex(final int index) {
            // Selecting the index already shown does nothing, and an index outside the list makes
            // subItems_.get throw.
            if (index != this.selectedIndex_) {
                selectedIndex_ = index;
                // Detaches the previously shown item by its tag, with false passed as the cleanup
                // flag so the item can be attached again when the toggle comes back round to it.
                this.removeChildByTag(kCurrentItem, false);

                CCMenuItem item = this.subItems_.get(this.selectedIndex_);

                this.addChild(item, 0, kCurrentItem);

                CGSize s = item.contentSize();
                // The toggle takes the size of the shown item. For a 60x30 item the toggle becomes
                // 60x30 and the item is placed at (30,15), its centre given the 0.5 anchor that
                // initWithTarget sets.
                this.setContentSize(s);
    
                item.setPosition(s.width / 2, s.height / 2);
            }
        }
        
        /**
         * Replaces the list without changing selectedIndex_ or the attached child.
         */
        public void setSubItems(final ArrayList<CCMenuItem> subItems) {
            this.subItems_ = subItems;
        }
        
        public ArrayList<CCMenuItem> subItems() {
            return subItems_;
        }
        @Override
        public void unselected() {
            super.unselected();
            // Passes the change on to the sub item being shown.
            this.subItems_.get(this.selectedIndex_).unselected();
        }
    }
    
    /**
     * CCMenuItemSprite
     * A CCMenuItemSprite accepts CCNode objects as items.
     * The images has 3 different states:
     * - unselected image
     * - selected image
     * - disabled image
     */
    public static class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
        /**
         * This overload and the next two create a plain CCMenuItemSprite, passing null for the
         * missing disabled image, target and selector.
         */
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemSprite itemFromNormalSprite(T normalSprite, T selectedSprite) {
            CCMenuItemSprite item = new CCMenuItemSprite();
            item.initFromNormalSprite(normalSprite, selectedSprite, null, null, null);
            return item;
        }
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemSprite itemFromNormalSprite(T normalSprite, T selectedSprite, Object target, String selector) {
            CCMenuItemSprite item = new CCMenuItemSprite();
            item.initFromNormalSprite(normalSprite, selectedSprite, null, target, selector);
            return item;
        }
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemSprite itemFromNormalSprite(T normalSprite, T selectedSprite, T disabledSprite, Object target, String selector) {
            CCMenuItemSprite item = new CCMenuItemSprite();
            item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
            return item;
        }
        /**
         * These overloads let a caller get a subclass instance: NSObject.alloc creates the
         * instance of cls, which is then initialised like a plain sprite item.
         */
        public static <T extends CCNode & CCRGBAProtocol, S extends CCMenuItemSprite> S itemFromNormalSprite(Class<S> cls, T normalSprite, T selectedSprite) {
            CCMenuItemSprite item = NSObject.alloc(cls);
            item.initFromNormalSprite(normalSprite, selectedSprite, null, null, null);
            return (S) item;
        }
        public static <T extends CCNode & CCRGBAProtocol, S extends CCMenuItemSprite> S itemFromNormalSprite(Class<S> cls, T normalSprite, T selectedSprite, Object target, String selector) {
            CCMenuItemSprite item = NSObject.alloc(cls);
            item.initFromNormalSprite(normalSprite, selectedSprite, null, target, selector);
            return (S) item;
        }
        public static <T extends CCNode & CCRGBAProtocol, S extends CCMenuItemSprite> S itemFromNormalSprite(Class<S> cls, T normalSprite, T selectedSprite, T disabledSprite, Object target, String selector) {
            CCMenuItemSprite item = NSObject.alloc(cls);
            item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
            return (S) item;
        }
        /**
         * The image nodes are not added as children; draw() below calls their draw directly.
         */
        protected CCNode normalImage_;
        protected CCNode selectedImage_;
        protected CCNode disabledImage_;
        
        /** returns the color of the normal image */
        @Override
        public ccColor3B color() {
            // Reads only the normal image, so it can differ from the other images if those were
            // changed directly.
            return ((CCRGBAProtocol) normalImage_).color();
        }
        
        @Override
        public void dealloc() {
            // Releases each image that was set.
            if (this.normalImage_ != null)
                this.normalImage_.release();
            
            if (this.selectedImage_ != null)
                this.selectedImage_.release();
            
            if (this.disabledImage_ != null)
                this.disabledImage_.release();
            
            super.dealloc();
        }
        public CCNode disabledImage() {
            return this.disabledImage_;
        }
        
        @Override
        public void draw() {
            // Enabled and selected draws the selected image, enabled draws the normal one, and
            // disabled draws the disabled image, or the normal one when none was given.
            if (isEnabled_) {
                if (isSelected_) {
                    selectedImage_.draw();
                } else {
                    normalImage_.draw();
                }
            } else {
                // disabled image ?
                if (disabledImage_ != null)
                    disabledImage_.draw();
                // return image
                else
                    normalImage_.draw();
            }
        }
        
        public <T extends CCNode & CCRGBAProtocol> void initFromNormalSprite(T normalSprite, T selectedSprite, T disabledSprite, Object target, String callback) {
            // Sets up the target and state first, then the images, and takes the content size from
            // the normal image, which must not be null.
            super.initWithTarget(target, callback);
            
            this.setNormalImage(normalSprite);
            this.setSelectedImage(selectedSprite);
            this.setDisabledImage(disabledSprite);
            
            // Sizes of the selected and disabled images are ignored, so the hit rectangle follows
            // the normal image.
            this.setContentSize(this.normalImage_.contentSize());
        }
        public CCNode normalImage() {
            return this.normalImage_;
        }
        /** returns the opacity of the normal image */
       @Override
       public int opacity() {
           // Reads only the normal image.
           return ((CCRGBAProtocol) normalImage_).opacity();
       }
       @Override
       public void reloadTextures() {
           // Reloads each image that is not null.
           super.reloadTextures();
           if (normalImage_ != null) {
               normalImage_.reloadTextures();
           }
           if (disabledImage_ != null) {
               disabledImage_.reloadTextures();
           }
           if (selectedImage_ != null) {
               selectedImage_.reloadTextures();
           }
       }
        public CCNode selectedImage() {
            return selectedImage_;
        }
        /** sets the color of all images */
        @Override
        public void setColor(int r, int g, int b) {
            ((CCRGBAProtocol) this.normalImage_).setColor(r, g, b);
            ((CCRGBAProtocol) this.selectedImage_).setColor(r, g, b);
            // The disabled image is optional, while the normal and selected images must not be
            // null for this setter.
            if (this.disabledImage_ != null)
                ((CCRGBAProtocol) this.disabledImage_).setColor(r, g, b);
        }
        /** sets the color of all images */
        @Override
        public void setColor(final ccColor3B var) {
            setColor(var.r, var.g, var.b);
        }
        /**
         * These setters only store the node: no retain or release is done, and the content size is
         * left unchanged.
         */
        public <T extends CCNode & CCRGBAProtocol> void setDisabledImage(T var) {
            this.disabledImage_ = var;
        }
        public <T extends CCNode & CCRGBAProtocol> void setNormalImage(T var) {
            this.normalImage_ = var;
        }
        /** sets the opacity of all images */
        @Override
        public void setOpacity(int opacity) {
            ((CCRGBAProtocol) normalImage_).setOpacity(opacity);
            ((CCRGBAProtocol) selectedImage_).setOpacity(opacity);
            // The disabled image is skipped when absent.
            if (disabledImage_ != null) {
                ((CCRGBAProtocol) disabledImage_).setOpacity(opacity);
            }
        }
        @Override
        public void setOpacityModifyRGB(final boolean var) { }
        public <T extends CCNode & CCRGBAProtocol> void setSelectedImage(T var) {
            this.selectedImage_ = var;
        }

    }
    
    /**
     * CCMenuItemImage
     * A CCMenuItem with images as items
     * The images has 3 different states:
     * - unselected image
     * - selected image
     * - disabled image
     */
    public static class CCMenuItemImage extends CCMenuItemSprite {
        /**
         * Each overload passes null for what it omits and ends in the five-argument form.
         */
        public static CCMenuItemImage itemFromNormalImage(final String normalImage, final String selectedImage) {
            return itemFromNormalImage(normalImage, selectedImage, null, null, null);
        }
        public static CCMenuItemImage itemFromNormalImage(final String normalImage, final String selectedImage, final String disabledImage) {
            return itemFromNormalImage(normalImage, selectedImage, disabledImage, null,  null);
        }
        public static CCMenuItemImage itemFromNormalImage(final String normalImage, final String selectedImage, final Object target, final String selector) {
            return itemFromNormalImage(normalImage, selectedImage, null, target,  selector);
        }
        /**
         * Loads the sprites from the given file names and wires them up as a sprite item.
         */
        public static CCMenuItemImage itemFromNormalImage(final String normalImage, final String selectedImage, final String disabledImage, final Object target, final String selector) {
            CCMenuItemImage image = new CCMenuItemImage();
            image.initFromNormalImage(normalImage, selectedImage, disabledImage, target, selector);
            return image;
        }
        /**
         * These overloads match the parent's sprite factories but return a CCMenuItemImage.
         */
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite) {
            CCMenuItemImage image = new CCMenuItemImage();
            image.initFromNormalSprite(normalSprite, selectedSprite, null, null, null);
            return image;
        }
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite, Object target, String selector) {
            CCMenuItemImage image = new CCMenuItemImage();
            image.initFromNormalSprite(normalSprite, selectedSprite, null, target, selector);
            return image;
        }
        public static <T extends CCNode & CCRGBAProtocol> CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite, T disabledSprite, Object target, String selector) {
            CCMenuItemImage image = new CCMenuItemImage();
            image.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
            return image;
        }
        public void initFromNormalImage(final String normalImage, final String selectedImage, final String disabledImage, final Object target, final String selector) {
            // The normal and selected files are always loaded, while a disabled sprite is created
            // only when its file name is given.
            CCSprite normalSprite = CCSprite.spriteWithFile(normalImage);
            CCSprite selectedSprite = CCSprite.spriteWithFile(selectedImage);
            
            CCSprite disabledSprite = disabledImage != null ? CCSprite.spriteWithFile(disabledImage) : null;

            initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
        }    
    }
    
    /**
     * CCMenuItemFont
     * A CCMenuItemFont
     * Helper class that creates a MenuItemLabel class with a TTF label
     */
    public static class CCMenuItemFont extends CCMenuItemLabel {
        /**
         * The argument is ignored, and the current shared font name is returned.
         */
        public static String fontName(String fontName) {
            return _fontName;
        }
        public static int fontSize() {
            return _fontSize;
        }
        public static CCMenuItemFont itemFromString(String value) {
            CCMenuItemFont item = new CCMenuItemFont();
            item.initFromString(value, null , null);
            return item;
        }
        public static CCMenuItemFont itemFromString(String value, Object target, String selector) {
            CCMenuItemFont item = new CCMenuItemFont();
            item.initFromString(value, target, selector);
            return item;
        }
        /**
         * Replaces the shared font name used by items created afterwards, and sets the flag so
         * that a later call clears the old name first.
         */
        public static void setFontName(final String fontName) {
            if (_fontNameRelease) {
                _fontName = null;
            }
            _fontName = fontName;
            _fontNameRelease = true;
        }
        public static void setFontSize(final int s) {
            // Affects only font items created after the call.
            _fontSize = s;
        }
        public void initFromString(final String value, final Object rec, final String cb) {
            assert value.length() != 0 : "Value lenght must be greater than 0";
            Typeface tf = null;
            try {
                // Looks for the font in the app assets as "fonts/<name>.ttf", which with the
                // default name is "fonts/Marker Felt.ttf". Any failure is swallowed and tf stays
                // null.
                tf = Typeface.createFromAsset(ResHandler.getContext().getAssets(), "fonts/" + _fontName + ".ttf");
            } catch (Exception e) {
                // fall back to the default typeface
            }
            // Falls back to the platform default typeface when the asset could not be loaded.
            CCLabelTTF label = CCLabelTTF.labelWithString(value, (tf == null) ? Typeface.DEFAULT : tf, _fontSize);
            // initWithLabel retains the label and sizes the item to it.
            super.initWithLabel(label, rec, cb);
        }
    }
    
    /**
     * CCMenuItemLabel
     * A CCMenuItemLabel
     * Helper class that creates a CCMenuItem class with a Label
     */
    public static class CCMenuItemLabel extends CCMenuItem implements CCRGBAProtocol {
        /**
         * The label type must be a node that is also a label and supports color, which the casts
         * below rely on.
         */
        public static <T extends CCNode & CCLabelProtocol & CCRGBAProtocol> CCMenuItemLabel itemWithLabel(T label, Object rec, String cb) {
            CCMenuItemLabel item = new CCMenuItemLabel();
            item.initWithLabel(label, rec, cb);
            return item;
        }
        
        /**
         * label_ is retained by setLabel, colorBackup holds the label color saved while disabled,
         * and originalScale_ is the scale to return to after the selection zoom.
         */
        CCNode label_;
        ccColor3B colorBackup = new ccColor3B();
        ccColor3B disabledColor_ = new ccColor3B();
        float originalScale_;
        
        /** returns the color of the label */
        @Override
        public ccColor3B color() {
            return ((CCRGBAProtocol) label_).color();
        }

        @Override
        public void activate() {
            if (isEnabled_) {
                // Stops a zoom still running and restores the saved scale before the callback, so
                // the item does not stay enlarged after a tap.
                this.stopAllActions();
                this.setScale(originalScale_);

                super.activate();
            }
        }
        
        @Override
        public void dealloc() {
            // Balances the retain taken in setLabel.
            label_.release();
            super.dealloc();
        }
        
        /** Disabled color. */
        public ccColor3B disabledColor() {
            return disabledColor_;
        }
        
        /** whether the node accept opacity such as RGBA protocol. */
        public boolean doesOpacityModifyRGB() {
            // Always false, and setOpacityModifyRGB ignores its value.
            return false;
        }
        @Override
        public void draw() {
            // Only the label is drawn, and it is not a child node.
            label_.draw();
        }
        
        public <T extends CCNode & CCLabelProtocol & CCRGBAProtocol> void initWithLabel(T label, final Object rec, final String cb) {
            super.initWithTarget(rec, cb);
        
            // Until an enable or disable change happens, colorBackup is white and the disabled
            // color is mid grey (126,126,126).
            originalScale_ = 1.0f;
            colorBackup.set(CCTypes.ccWHITE);
            disabledColor_.set(126, 126, 126);
            // Must come after initWithTarget so the content size set from the label is not reset.
            setLabel(label);
        }
        
        public  <T extends CCNode & CCLabelProtocol & CCRGBAProtocol> T label() {
            // Unchecked cast to whatever type the caller expects.
            return (T)label_;
        }
        
        /** returns the opacity of the label */
       @Override
       public int opacity() {
           return ((CCRGBAProtocol) label_).opacity();
       }

       @Override
       public void reloadTextures() {
           super.reloadTextures();
           // Reloads the label's textures once one has been set.
           if (label_ != null) {
               label_.reloadTextures();
           }
       }
        
        @Override
        public void selected() {
            // subclass to change the default action
            if (isEnabled_) {
                // Does nothing while disabled, so a disabled item neither zooms nor turns
                // selected.
                super.selected();
                this.stopActionByTag(kZoomActionTag);
                // Saves the current scale and zooms to 1.2 times it over 0.1 seconds, so at scale
                // 1.0 the item grows to 1.2.
                originalScale_ = this.scale();
                CCAction zoomAction = CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1f, originalScale_ * 1.2f);
                zoomAction.setTag(kZoomActionTag);
                this.runAction(zoomAction);
            }
        }
        
        /** sets the color of the label */
        @Override
        public void setColor(int r, int g, int b) {
            ((CCRGBAProtocol) label_).setColor(r, g, b);

        }
        /** sets the color of the label */
        @Override
        public void setColor(final ccColor3B var) {
            // Unpacks the color and uses the three-argument setter.
            setColor(var.r, var.g, var.b);
        }
        
        @Override
        public void setIsEnabled(final boolean enabled) {
            // Acts only on a real change, so disabling twice does not overwrite the saved color
            // with the grey.
            if (isEnabled_ != enabled) {
                if (enabled == false) {
                    // Saves the current label color before greying it, and enabling again restores
                    // that saved color.
                    colorBackup.set(((CCRGBAProtocol)label_).color());
                    ((CCRGBAProtocol)label_).setColor(disabledColor_);
                } else {
                    ((CCRGBAProtocol)label_).setColor(colorBackup);
                }
            }
            // The flag is updated after the color handling, which still needs the old value for
            // its comparison.
            super.setIsEnabled(enabled);
        }
        
        public void setDisabledColor(final ccColor3B color) {
            // Copies the components, so later changes to the caller's object do not affect the
            // item.
            disabledColor_.r = color.r;
            disabledColor_.g = color.g;
            disabledColor_.b = color.b;
        }
        public <T extends CCNode & CCLabelProtocol & CCRGBAProtocol> void setLabel(T var) {
            // Releases the old label and retains the new one, so the item owns exactly one
            // reference.
            if (label_ != null)
                label_.release();

            label_ = (CCNode) var.retain();
            // The item's size, and so its hit rectangle, follows the label.
            this.setContentSize(label_.contentSize());
        }
        
        /** sets the opacity of the label */
        @Override
        public void setOpacity(int opacity) {
            ((CCRGBAProtocol) label_).setOpacity(opacity);
        }
        
        @Override
        public void setOpacityModifyRGB(final boolean var) { }
        
        public void setString(String label) {
            ((CCLabelProtocol) this.label_).setString(label);
            // Resizes after the text changes, so longer text widens the rectangle returned by
            // rect().
            this.setContentSize(this.label_.contentSize());
        }
        
        @Override
        public void unselected() {
            // While disabled this does nothing, and the flag and scale are left as they are.
            if (isEnabled_) {
                super.unselected();
                this.stopActionByTag(kZoomActionTag);
                // Scales back to the scale saved in selected() over 0.1 seconds, after stopping
                // any zoom still running.
                CCAction zoomAction = CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1f, originalScale_);
                zoomAction.setTag(kZoomActionTag);
                this.runAction(zoomAction);
            }
        }
        
    }
}
