package com.hg.android.cocos2d;

public class CCProtocols {

	/**
	 * CCBlend Protocol. 
	 * Implement it if your CCNode needs to support additive or other kind of blending func.
	 */
	public interface CCBlendProtocol {
		/**
		 * Two GL blend factors, source first then destination.
		 */
		void setBlendFunc(int[] blendFunc);
		int[] blendFunc();
	}

	/**
	 * CCRGBA Protocol. 
	 * Implement it if your CCNode needs to support RGBA colors.
	 */
	public interface CCRGBAProtocol {
		void setColor(CCTypes.ccColor3B color);
		void setColor(int red, int green, int blue);
		CCTypes.ccColor3B color();
		int opacity();
		void setOpacity(int opacity);
		/**
		 * Controls whether opacity is also applied to the RGB channels.
		 */
		void setOpacityModifyRGB(boolean boolValue);
	}

	/**
	 * Protocol for nodes that use a texture.
	 */
	public interface CCTextureProtocol extends CCBlendProtocol {
		void setTexture(CCTexture2D texture);
		CCTexture2D texture();
	}

	/**
	 * If the CCNode has an Updatable label, then the CCNode that implements this protocol can be used.
	 */
	public interface CCLabelProtocol {

		abstract public void setString(String label);
	}

	/**
	 * CCNode objects that uses a Projection will conform to this protocol
	 */
	public interface CCProjectionProtocol {
		abstract void updateProjection();
	}

	public interface CCUpdateProtocol {
		/**
		 * Receives the elapsed time since the previous update.
		 */
		abstract void update(float dt);
	}

}
