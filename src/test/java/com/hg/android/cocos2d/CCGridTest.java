/*
 * Checks the vertex and tile accessors of CCGrid3D and CCTiledGrid3D, and how CCReuseGrid hands
 * moved vertices on to the next grid action. Before each test the director's pixel window is
 * forced to 480x320, which grids use as their texture size. After each test the saved size is
 * restored. Accessors return copies, so only setVertex and setTile change a grid.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionGrid.CCReuseGrid;
import com.hg.android.cocos2d.CCActionGrid3D.CCWaves;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCGridTest {

    /**
     * Holds the director's window size from before the test, so the shared director is left as it
     * was found.
     */
    private final CGGeometry.CGSize savedWinSize = new CGGeometry.CGSize();

    /** A grid's texture is the window in pixels: a 480x320 view, as a running game gives the director. */
    @Before
    public void window() {
        // winSizeInPixels returns the director's own size object, so setting it in place changes
        // the director.
        CGGeometry.CGSize winSize = CCDirector.sharedDirector().winSizeInPixels();
        savedWinSize.set(winSize);
        winSize.set(480, 320);
    }

    @After
    public void restoreWindow() {
        CCDirector.sharedDirector().winSizeInPixels().set(savedWinSize);
    }

    @Test
    public void grid3DVertexIsACopyUntilSetAndTheOriginalStays() {
        // With 4 by 2 cells on 480 by 320, each cell is 120 by 160, so vertex (2,1) lies at
        // (240,160).
        CCGrid.CCGrid3D grid = CCGrid.CCGridBase.gridWithSize(CCGrid.CCGrid3D.class, CCTypes.ccg(4, 2));
        ccGridSize pos = CCTypes.ccg(2, 1);

        ccVertex3F v = grid.vertex(pos);
        assertEquals(240f, v.x, 0f);
        assertEquals(160f, v.y, 0f);
        // The vertex is a copy, so this change does not reach the grid.
        v.z = 7f;
        assertEquals(0f, grid.vertex(pos).z, 0f);
        // originalVertex also returns a copy, so writing to it cannot move the stored original.
        grid.originalVertex(pos).z = 9f;
        assertEquals(0f, grid.originalVertex(pos).z, 0f);

        // setVertex writes back only x, y and z of this one vertex; the original and the
        // neighbours at (2,2) and (3,1) keep z 0.
        grid.setVertex(pos, v);
        assertEquals(7f, grid.vertex(pos).z, 0f);
        assertEquals(240f, grid.vertex(pos).x, 0f);
        assertEquals(0f, grid.originalVertex(pos).z, 0f);
        assertEquals(0f, grid.vertex(CCTypes.ccg(2, 2)).z, 0f);
        assertEquals(0f, grid.vertex(CCTypes.ccg(3, 1)).z, 0f);
    }

    @Test
    public void tiledGridTileIsACopyUntilSetAndTheOriginalStays() {
        // With 3 by 2 tiles on 480 by 320, each tile is 160 by 160, so tile (1,1) spans x 160 to
        // 320 and y 160 to 320.
        CCGrid.CCTiledGrid3D grid = CCGrid.CCGridBase.gridWithSize(CCGrid.CCTiledGrid3D.class, CCTypes.ccg(3, 2));
        ccGridSize pos = CCTypes.ccg(1, 1);

        ccQuad3 tile = grid.tile(pos);
        assertEquals(160f, tile.bl.x, 0f);
        assertEquals(160f, tile.bl.y, 0f);
        assertEquals(320f, tile.br.x, 0f);
        assertEquals(320f, tile.tl.y, 0f);
        assertEquals(320f, tile.tr.x, 0f);
        assertEquals(320f, tile.tr.y, 0f);
        tile.bl.x += 50f;
        tile.tr.y += 50f;
        assertEquals(160f, grid.tile(pos).bl.x, 0f);
        grid.originalTile(pos).bl.x = 1f;
        assertEquals(160f, grid.originalTile(pos).bl.x, 0f);

        // After setTile, bl.x becomes 160+50=210 and tr.y becomes 320+50=370. Tiles hold their own
        // corners, so tile (1,0)'s top and tile (2,1)'s left edge stay unchanged.
        grid.setTile(pos, tile);
        assertEquals(210f, grid.tile(pos).bl.x, 0f);
        assertEquals(370f, grid.tile(pos).tr.y, 0f);
        assertEquals(320f, grid.tile(pos).br.x, 0f);
        assertEquals(160f, grid.originalTile(pos).bl.x, 0f);
        assertEquals(320f, grid.originalTile(pos).tr.y, 0f);
        assertEquals(160f, grid.tile(CCTypes.ccg(1, 0)).tl.y, 0f);
        assertEquals(320f, grid.tile(CCTypes.ccg(2, 1)).bl.x, 0f);
    }

    @Test
    public void reusedGridTakesTheMovedVerticesAsTheNextActionsOriginals() {
        // Starting the waves action gives the node a fresh 4 by 2 grid, whose vertex (1,1) starts
        // at y 160 and is moved to 185.
        CCNode node = CCNode.node(CCNode.class);
        CCWaves.actionWithWaves(CCWaves.class, 1, 10f, true, true, CCTypes.ccg(4, 2), 1f).startWithTarget(node);
        CCGrid.CCGrid3D grid = (CCGrid.CCGrid3D) node.grid();
        ccGridSize pos = CCTypes.ccg(1, 1);
        ccVertex3F moved = grid.vertex(pos);
        moved.y += 25f;
        grid.setVertex(pos, moved);

        // Reuse once, so the next grid action keeps this grid instead of building a new one.
        CCReuseGrid.actionWithTimes(CCReuseGrid.class, 1).startWithTarget(node);
        assertEquals(1, grid.reuseGrid());
        CCWaves.actionWithWaves(CCWaves.class, 1, 10f, true, true, CCTypes.ccg(4, 2), 1f).startWithTarget(node);

        assertSame(grid, node.grid());
        // The kept grid takes the moved vertices as its originals, so y reads 160+25=185, and the
        // reuse count has been used up.
        assertEquals(185f, grid.originalVertex(pos).y, 0f);
        assertEquals(0, grid.reuseGrid());
    }
}
