/*
 * Value types and factories for colors, vertices, texture coordinates, quads and grid sizes, plus
 * named color constants. Byte colors hold 0 to 255 channels in ints, and float colors hold 0 to 1.
 * The ccc4FFrom helpers convert between them by dividing each channel by 255, and give full alpha
 * to three-channel input. The types are mutable with public fields. The vertex and quad composites
 * allocate their parts in constructors, while ccQuad2, ccPointSprite and ccV2F_C4F_T2F_Quad leave
 * their reference fields null.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;

public class CCTypes {
    
	/**
	 * Float machine epsilon, 2^-23: the gap between 1 and the next larger float.
	 */
	public static final float FLT_EPSILON = 1.1920929e-07F; 
	
    public static ccColor3B ccc3(int r, int g, int b) { 
    	return new ccColor3B(r,g,b);
    }

    public static ccColor4B ccc4(int r, int g, int b, int a) {
    	return new ccColor4B(r,g,b,a);
    }
    
    /**
     * Uses exact float equality, so channels that differ only by rounding, such as 0.1f+0.2f
     * against 0.3f, count as unequal.
     */
    public static boolean ccc4FEqual(ccColor4F a, ccColor4F b)
    {
    	return 
			a.r == b.r && 
			a.g == b.g && 
			a.b == b.b && 
			a.a == b.a;
    }

    /**
     * Example: (255,128,0) becomes (1.0, about 0.502, 0.0, 1.0). Channels are not clamped, so
     * values outside 0 to 255 give floats outside 0 to 1.
     */
    public static ccColor4F ccc4FFromccc3B(ccColor3B c) {
        return new ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, 1f);
    }

    public static ccColor4F ccc4FFromccc4B(ccColor4B c) {
        return new ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, c.a / 255f);
    }
    
    /**
     * Nothing limits the int channels to 0 to 255; converters and users see whatever was stored.
     */
    public static class ccColor3B { 
    	public int r;
    	public int g;
    	public int b;
    	
    	public ccColor3B() {
    		this.r = this.g = this.b = 0;
    	}
    	
    	public ccColor3B(int r, int g, int b) {
    		this.set(r, g, b);
    	}
    	
    	/**
    	 * Copies the three values, so later changes to c do not affect the new color.
    	 */
    	public ccColor3B(ccColor3B c) {
    		this.set(c);
    	}
    	
    	public void set(int r, int g, int b) {
    		this.r = r;
    		this.g = g;
    		this.b = b;
    	}
    	
    	public void set(ccColor3B c) {
    		this.r = c.r;
    		this.g = c.g;
    		this.b = c.b;
    	}
	}
	
	public static class ccColor4B
	{
		public int r;
		public int g;
		public int b;
		public int a;
		
		public ccColor4B() {
			this.r = this.g = this.b = this.a = 0;
		}
		
		public ccColor4B(int r, int g, int b, int a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}
		
		public ccColor4B(ccColor4B c) {
			this.r = c.r;
			this.g = c.g;
			this.b = c.b;
			this.a = c.a;
		}
	}
	
	public static class ccColor4F
	{
		public float r;
		public float g;
		public float b;
		public float a;
		
		public ccColor4F() {
			this.r = this.g = this.b = this.a = 0f;
		}
		
		public ccColor4F(float r, float g, float b, float a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}
		
		public ccColor4F(ccColor4F c) {
			this.r = c.r;
			this.g = c.g;
			this.b = c.b;
			this.a = c.a;
		}
	}
    
	/**
	 * Shared mutable instances: calling set on one changes it for every user, so copy with new
	 * ccColor3B(ccWHITE) before modifying.
	 */
	public static final ccColor3B ccWHITE = new ccColor3B(255,255,255);
    public static final ccColor3B ccYELLOW = new ccColor3B(255,255,0);
    public static final ccColor3B ccBLUE = new ccColor3B(0,0,255);
    public static final ccColor3B ccGREEN = new ccColor3B(0,255,0);
    public static final ccColor3B ccRED = new ccColor3B(255,0,0);
    public static final ccColor3B ccMAGENTA = new ccColor3B(255,0,255);
    public static final ccColor3B ccBLACK = new ccColor3B(0,0,0);
    public static final ccColor3B ccORANGE = new ccColor3B(255,127,0);
    public static final ccColor3B ccGRAY = new ccColor3B(166,166,166);
    
    // Vertex
    public static class ccVertex3F {
       	
    	public float x;
    	public float y;
    	public float z;
    	
    }
    
    public static class ccTex2F {
    	
    	public float u;
    	public float v;
    	
    	public void set(float u, float v) {
    		this.u = u;
    		this.v = v;
    	}
    	
    }
	
    public static class ccPointSprite {
        
    	/**
    	 * No constructor, so both references stay null and size stays 0 until assigned.
    	 */
    	CGGeometry.CGPoint pos;
    	ccColor4F colors;
    	float size;
    	
    }

    // 2D Quads. 4 * 2 floats

    public static class ccQuad2 {
        
    	public CGGeometry.CGPoint tl;
    	public CGGeometry.CGPoint tr;
    	public CGGeometry.CGPoint bl;
    	public CGGeometry.CGPoint br;
    	
    }

    // 3D Quads. 4 * 3 floats

    public static class ccQuad3 {
    	
    	public ccVertex3F bl;
    	public ccVertex3F br;
    	public ccVertex3F tl;
    	public ccVertex3F tr;
    	
    	/**
    	 * Allocating every corner up front lets zero() and callers write coordinates without null
    	 * checks.
    	 */
    	public ccQuad3() {
    		bl = new ccVertex3F();
    		br = new ccVertex3F();
    		tl = new ccVertex3F();
    		tr = new ccVertex3F();
    	}
    	
    	/**
    	 * Resets coordinates in place and keeps the same vertex objects, so references held
    	 * elsewhere stay valid.
    	 */
    	public void zero() {
    		bl.x = bl.y = bl.z = 0;
    		br.x = br.y = br.z = 0;
    		tl.x = tl.y = tl.z = 0;
    		tr.x = tr.y = tr.z = 0;
    	}
    }
    
    public static class ccGridSize
    {
    	public int x;
    	public int y;
    	
    	/**
    	 * No validation; zero or negative sizes are stored as given.
    	 */
    	public ccGridSize(int x, int y) {
    		this.x = x;
    		this.y = y;
    	}
    	
    	public ccGridSize(ccGridSize c) {
    		this.x = c.x;
    		this.y = c.y;
    	}
    }
    
    static public ccGridSize ccg(int x, int y)
    {
    	return new ccGridSize(x, y);
    }
    
    /** a Point with a vertex point, a tex coord point and a color 4B */
    public static class ccV3F_C4B_T2F 
    {
		/// vertices (3F) 
		public ccVertex3F vertices;
		
		/// colors (4B)
		public ccColor4B colors;
		
		// tex coords (2F)
		public ccTex2F texCoords;
				
		/**
		 * Every part is created, and the color starts all zero, including alpha 0, from the
		 * default ccColor4B constructor.
		 */
		public ccV3F_C4B_T2F() {
			vertices = new ccVertex3F();
			colors = new ccColor4B();
			texCoords = new ccTex2F();
		}
	}

    /** 4 ccVertex3FTex2FColor4B */
    public static class ccV3F_C4B_T2F_Quad 
    {
    	public ccV3F_C4B_T2F tl;
    	public ccV3F_C4B_T2F bl;
    	public ccV3F_C4B_T2F tr;
		public ccV3F_C4B_T2F br;
		
		/**
		 * Each corner is a separate instance, so writing one vertex never changes another.
		 */
		public ccV3F_C4B_T2F_Quad() {
			tl = new ccV3F_C4B_T2F();
			bl = new ccV3F_C4B_T2F();
			tr = new ccV3F_C4B_T2F();
			br = new ccV3F_C4B_T2F();
		}
    } 

    /** a Point with a vertex point, a tex coord point and a color 4F */

    public static class ccV2F_C4F_T2F
    {
    	/// vertices (2F)
    	public CGGeometry.CGPoint vertices;
    	
		/// colors (4F)
    	public ccColor4F colors;
    	
    	/// tex coords (2F)
    	public ccTex2F texCoords;
    	
		public ccV2F_C4F_T2F() {
			vertices = new CGGeometry.CGPoint();
			colors = new ccColor4F();
			texCoords = new ccTex2F();
		}
    }

    /** a Quad of ccV2F_C4F_T2F */
    public static class ccV2F_C4F_T2F_Quad
    {
    	/**
    	 * No constructor, so all four corners are null until a caller assigns them.
    	 */
    	public ccV2F_C4F_T2F  bl;
    	public ccV2F_C4F_T2F  br;
    	public ccV2F_C4F_T2F  tl;
    	public ccV2F_C4F_T2F  tr;
    }
    
}
