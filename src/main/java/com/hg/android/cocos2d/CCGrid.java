package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLU;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Grids a node is rendered into while a grid action runs: the node is drawn into a texture of the
 * window size, which is then drawn back through a mesh of vertices the actions move.
 */
public class CCGrid {

	static FloatBuffer newFloatBuffer(int count) {
		// Direct buffers in native byte order, as GL reads them: 4 bytes per float, 2 per short.
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	static ShortBuffer newShortBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
	}

	/**
	 * Base of the grids: owns the texture the node is grabbed into and the grabber that binds it.
	 */
	public static abstract class CCGridBase extends NSObject {

		protected boolean active_;
		/**
		 * Number of pending reuses; each reuse() call uses one.
		 */
		protected int reuseGrid_;
		protected ccGridSize gridSize_;
		protected CCTexture2D texture_;
		protected CGPoint step_ = new CGPoint();
		protected CCGrabber grabber_;

		protected float[] vertices;
		protected float[] originalVertices;
		protected FloatBuffer vertexBuffer;
		protected FloatBuffer texCoordinates;
		protected ShortBuffer indices;

		public static <T extends CCGridBase> T gridWithSize(Class<T> cls, ccGridSize gridSize) {
			final T grid = NSObject.alloc(cls);
			grid.initWithSize(gridSize);
			return grid;
		}

		/**
		 * The texture is the window size in pixels, padded to powers of two by CCTexture2D; each
		 * step is the content size divided by the grid size.
		 */
		public void initWithSize(ccGridSize gridSize) {
			super.init();

			CGGeometry.CGSize s = CCDirector.sharedDirector().winSizeInPixels();
			// A blank bitmap of the window size in pixels gives the texture its size.
			Bitmap pixels = Bitmap.createBitmap((int) s.width, (int) s.height, Bitmap.Config.ARGB_8888);
			texture_ = new CCTexture2D();
			texture_.initWithImage(pixels);
			pixels.recycle();

			active_ = false;
			reuseGrid_ = 0;
			gridSize_ = new ccGridSize(gridSize);

			CGGeometry.CGSize texSize = texture_.contentSizeInPixels();
			// Example: 480x320 pixels of content on a 10x8 grid gives steps of 48 by 40. Content
			// size, not the padded size, so the grid covers only the drawn area.
			step_.x = texSize.width / gridSize_.x;
			step_.y = texSize.height / gridSize_.y;

			grabber_ = new CCGrabber();
			grabber_.init();
			grabber_.grab(texture_);

			// Needs step_ and the texture, so it runs last.
			calculateVertexPoints();
		}

		public boolean active() {
			return active_;
		}

		/**
		 * Deactivating puts the director's projection back, which the grid replaced while drawing.
		 */
		public void setActive(boolean active) {
			active_ = active;
			if (!active) {
				CCDirector director = CCDirector.sharedDirector();
				director.setProjection(director.projection());
			}
		}

		public ccGridSize gridSize() {
			return gridSize_;
		}

		public int reuseGrid() {
			return reuseGrid_;
		}

		public CGPoint step() {
			return step_;
		}

		protected void set2DProjection() {
			CGGeometry.CGSize winSize = CCDirector.sharedDirector().winSizeInPixels();

			GLES10.glLoadIdentity();
			GLES10.glViewport(0, 0, (int) winSize.width, (int) winSize.height);
			GLES10.glMatrixMode(GLES10.GL_PROJECTION);
			GLES10.glLoadIdentity();
			// Origin at the bottom left, one unit per pixel, depth from -1024 to 1024.
			GLES10.glOrthof(0, winSize.width, 0, winSize.height, -1024, 1024);
			GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		}

		protected void set3DProjection() {
			CCDirector director = CCDirector.sharedDirector();
			CGGeometry.CGSize winSize = director.displaySizeInPixels();

			GLES10.glViewport(0, 0, (int) winSize.width, (int) winSize.height);
			GLES10.glMatrixMode(GLES10.GL_PROJECTION);
			GLES10.glLoadIdentity();
			// 60 degree field of view; near plane 0.5, far plane 1500.
			GLU.gluPerspective(director.openGLView().gl(), 60, winSize.width / winSize.height, 0.5f, 1500.0f);

			GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
			GLES10.glLoadIdentity();
			// The eye sits at getZEye straight above the window centre and looks at it, so the
			// flat grid at z = 0 fills the window.
			GLU.gluLookAt(director.openGLView().gl(),
					winSize.width / 2, winSize.height / 2, director.getZEye(),
					winSize.width / 2, winSize.height / 2, 0,
					0.0f, 1.0f, 0.0f);
		}

		/** Redirects drawing into the grid's texture. */
		public void beforeDraw() {
			set2DProjection();
			grabber_.beforeRender(texture_);
		}

		/** Draws the grabbed texture through the grid's vertices. */
		public void afterDraw(CCNode target) {
			grabber_.afterRender(texture_);

			set3DProjection();

			// The camera is applied around the anchor point, so it turns the node about that point
			// rather than its corner.
			if (target.camera().dirty()) {
				CGPoint offset = target.anchorPointInPixels();
				GLES10.glTranslatef(offset.x, offset.y, 0);
				target.camera().locate();
				GLES10.glTranslatef(-offset.x, -offset.y, 0);
			}

			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture_.name());

			blit();
		}

		/**
		 * Draws the texture through the current vertices; the color array is not used by the
		 * grid, so it is off while drawing.
		 */
		public void blit() {
			// Two triangles per cell, so 6 indices each.
			int n = gridSize_.x * gridSize_.y;

			// put advances the position; it is reset to 0 so GL reads the vertices from the start.
			// The current vertices are uploaded on every blit.
			vertexBuffer.put(vertices).position(0);

			GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);

			GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexBuffer);
			GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoordinates);
			// Indices are unsigned shorts, so a grid may have at most 65536 vertices: (x+1)*(y+1)
			// for CCGrid3D, 4*x*y for CCTiledGrid3D.
			GLES10.glDrawElements(GLES10.GL_TRIANGLES, n * 6, GLES10.GL_UNSIGNED_SHORT, indices);

			GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		}

		/**
		 * A pending reuse makes the current vertices the originals of the next action.
		 */
		public void reuse() {
			if (reuseGrid_ > 0) {
				// A copy, not a swap, so vertices keep their moved positions as well.
				System.arraycopy(vertices, 0, originalVertices, 0, vertices.length);
				reuseGrid_--;
			}
		}

		/**
		 * Fills vertices, texCoordinates and indices; vertexBuffer is sized to hold vertices.
		 */
		protected abstract void calculateVertexPoints();
	}

	/**
	 * A grid of (x+1)*(y+1) shared vertices; the cells stay joined when vertices move.
	 */
	public static class CCGrid3D extends CCGridBase {

		protected void calculateVertexPoints() {
			float width = (float) texture_.pixelsWide();
			float height = (float) texture_.pixelsHigh();

			// Example: a 2x2 grid has 9 vertices, so 27 vertex floats, 18 texture floats and 24
			// indices.
			int count = (gridSize_.x + 1) * (gridSize_.y + 1);
			vertices = new float[count * 3];
			vertexBuffer = newFloatBuffer(count * 3);
			texCoordinates = newFloatBuffer(count * 2);
			indices = newShortBuffer(gridSize_.x * gridSize_.y * 6);

			for (int x = 0; x < gridSize_.x; x++) {
				for (int y = 0; y < gridSize_.y; y++) {
					// Cell number in y-major order; it only places the cell's six indices.
					int idx = (y * gridSize_.x) + x;

					float x1 = x * step_.x;
					float x2 = x1 + step_.x;
					float y1 = y * step_.y;
					float y2 = y1 + step_.y;

					// a, b, c, d are the cell's corners counter-clockwise from bottom left; the
					// triangles a-b-d and b-c-d cover it.
					int a = x * (gridSize_.y + 1) + y;
					int b = (x + 1) * (gridSize_.y + 1) + y;
					int c = (x + 1) * (gridSize_.y + 1) + (y + 1);
					int d = x * (gridSize_.y + 1) + (y + 1);

					int[] tempidx = { a, b, d, b, c, d };
					for (int i = 0; i < 6; i++) {
						// Absolute puts leave the buffer position at 0, so no rewind is needed
						// here.
						indices.put(6 * idx + i, (short) tempidx[i]);
					}

					int[] corner = { a, b, c, d };
					float[][] pos = { { x1, y1 }, { x2, y1 }, { x2, y2 }, { x1, y2 } };
					for (int i = 0; i < 4; i++) {
						// A vertex shared by neighbouring cells is written once per cell with the
						// same values.
						vertices[corner[i] * 3] = pos[i][0];
						vertices[corner[i] * 3 + 1] = pos[i][1];
						vertices[corner[i] * 3 + 2] = 0;

						// Divided by the padded texture size, so coordinates reach only the
						// content's share: 480 pixels in a 512 texture end at 0.9375.
						texCoordinates.put(corner[i] * 2, pos[i][0] / width);
						texCoordinates.put(corner[i] * 2 + 1, pos[i][1] / height);
					}
				}
			}

			// Taken before any action moves the vertices.
			originalVertices = vertices.clone();
		}

		/** Returns a copy of the vertex at pos; changes reach the grid through setVertex. */
		public ccVertex3F vertex(ccGridSize pos) {
			return vertexAt(vertices, pos);
		}

		/** Returns a copy of the vertex at pos as it was before the actions moved it. */
		public ccVertex3F originalVertex(ccGridSize pos) {
			return vertexAt(originalVertices, pos);
		}

		private ccVertex3F vertexAt(float[] array, ccGridSize pos) {
			// Same x-major layout as calculateVertexPoints; pos.x runs from 0 to gridSize.x
			// inclusive.
			int index = (pos.x * (gridSize_.y + 1) + pos.y) * 3;
			ccVertex3F vert = new ccVertex3F();
			vert.x = array[index];
			vert.y = array[index + 1];
			vert.z = array[index + 2];
			return vert;
		}

		public void setVertex(ccGridSize pos, ccVertex3F vertex) {
			int index = (pos.x * (gridSize_.y + 1) + pos.y) * 3;
			vertices[index] = vertex.x;
			vertices[index + 1] = vertex.y;
			vertices[index + 2] = vertex.z;
		}
	}

	/**
	 * A grid of separate tiles, four vertices each, so tiles can move apart.
	 */
	public static class CCTiledGrid3D extends CCGridBase {

		protected void calculateVertexPoints() {
			float width = (float) texture_.pixelsWide();
			float height = (float) texture_.pixelsHigh();

			int numQuads = gridSize_.x * gridSize_.y;
			// Four vertices of 3 floats make 12 floats per tile: a 2x2 grid takes 48.
			vertices = new float[numQuads * 12];
			vertexBuffer = newFloatBuffer(numQuads * 12);
			texCoordinates = newFloatBuffer(numQuads * 8);
			indices = newShortBuffer(numQuads * 6);

			// Each tile's corners in ccQuad3 order: bl, br, tl, tr.
			int v = 0;
			for (int x = 0; x < gridSize_.x; x++) {
				for (int y = 0; y < gridSize_.y; y++) {
					float x1 = x * step_.x;
					float x2 = x1 + step_.x;
					float y1 = y * step_.y;
					float y2 = y1 + step_.y;

					float[] pos = { x1, y1, x2, y1, x1, y2, x2, y2 };
					for (int i = 0; i < 4; i++) {
						vertices[v++] = pos[i * 2];
						vertices[v++] = pos[i * 2 + 1];
						vertices[v++] = 0;
						// Relative puts advance the position, which is reset below.
						texCoordinates.put(pos[i * 2] / width).put(pos[i * 2 + 1] / height);
					}
				}
			}

			// Tile x owns vertices 4x to 4x+3; the triangles are bl-br-tl and br-tl-tr.
			for (int x = 0; x < numQuads; x++) {
				indices.put((short) (x * 4 + 0));
				indices.put((short) (x * 4 + 1));
				indices.put((short) (x * 4 + 2));
				indices.put((short) (x * 4 + 1));
				indices.put((short) (x * 4 + 2));
				indices.put((short) (x * 4 + 3));
			}
			// GL reads from the buffer's position, so both are rewound after the relative puts.
			texCoordinates.position(0);
			indices.position(0);

			originalVertices = vertices.clone();
		}

		/** Returns a copy of the tile at pos; changes reach the grid through setTile. */
		public ccQuad3 tile(ccGridSize pos) {
			return tileAt(vertices, pos);
		}

		/** Returns a copy of the tile at pos as it was before the actions moved it. */
		public ccQuad3 originalTile(ccGridSize pos) {
			return tileAt(originalVertices, pos);
		}

		private ccQuad3 tileAt(float[] array, ccGridSize pos) {
			// Tile number x*gridSize.y + y matches the x-outer, y-inner fill loop; pos.x runs from
			// 0 to gridSize.x - 1.
			int idx = (gridSize_.y * pos.x + pos.y) * 12;
			ccQuad3 ret = new ccQuad3();
			// Corners in the order they sit in the vertex array.
			ccVertex3F[] corners = { ret.bl, ret.br, ret.tl, ret.tr };
			for (int i = 0; i < 4; i++) {
				corners[i].x = array[idx + i * 3];
				corners[i].y = array[idx + i * 3 + 1];
				corners[i].z = array[idx + i * 3 + 2];
			}
			return ret;
		}

		public void setTile(ccGridSize pos, ccQuad3 coords) {
			int idx = (gridSize_.y * pos.x + pos.y) * 12;
			ccVertex3F[] corners = { coords.bl, coords.br, coords.tl, coords.tr };
			for (int i = 0; i < 4; i++) {
				vertices[idx + i * 3] = corners[i].x;
				vertices[idx + i * 3 + 1] = corners[i].y;
				vertices[idx + i * 3 + 2] = corners[i].z;
			}
		}
	}
}
