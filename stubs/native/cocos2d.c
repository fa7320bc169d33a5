/* Stand-in for the engine's native library "cocos2d" (quads, atlases, particles, node transforms,
 * drawing primitives): hands out non-zero handles and draws nothing. */
#include <jni.h>
#include <stdio.h>

static jint last_handle;

static jint new_handle(void)
{
    return __sync_add_and_fetch(&last_handle, 1);
}

/* CCNode */
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCNode_transform(JNIEnv *env, jobject self, jboolean renderSubPixel) {}

/* CCDirector */
JNIEXPORT jstring JNICALL Java_com_hg_android_cocos2d_CCDirector_getFrameRateString(JNIEnv *env, jobject self, jfloat fps)
{
    char text[32];
    snprintf(text, sizeof text, "%.1f", fps);
    return (*env)->NewStringUTF(env, text);
}

/* CCSprite */
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCSprite_createQuad(JNIEnv *env, jobject self)
{
    return new_handle();
}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_nativeDraw(JNIEnv *env, jobject self, jint quad, jint textureName) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_setQuadColor(JNIEnv *env, jobject self, jint quad,
        jint r, jint g, jint b, jint o) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_setQuadCoordinates(JNIEnv *env, jobject self, jint quad,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_setQuadCoordinatess(JNIEnv *env, jobject self, jint quad,
        jfloat a, jfloat b, jfloat c, jfloat d) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_setQuadVertices(JNIEnv *env, jobject self, jint quad,
        jfloat x1, jfloat x2, jfloat y1, jfloat y2) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCSprite_setQuadVerticesEx(JNIEnv *env, jobject self, jint quad,
        jfloat ax, jfloat ay, jfloat az, jfloat bx, jfloat by, jfloat bz,
        jfloat cx, jfloat cy, jfloat cz, jfloat dx, jfloat dy, jfloat dz) {}

/* CCTextureAtlas: a resize keeps the handle */
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_createQuad(JNIEnv *env, jobject self, jint capacity)
{
    return new_handle();
}
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_createIndices(JNIEnv *env, jobject self, jint capacity)
{
    return new_handle();
}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_initIndices(JNIEnv *env, jobject self, jint indices, jint capacity) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_drawNumberOfQuads(JNIEnv *env, jobject self,
        jint quads, jint indices, jint n, jint textureID) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_moveQuad(JNIEnv *env, jobject self,
        jint quads, jint dst, jint src, jint remaining) {}
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_resizeCapacity(JNIEnv *env, jobject self, jint quads, jint newCapacity)
{
    return quads;
}
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_resizeIndices(JNIEnv *env, jobject self, jint indices, jint newCapacity)
{
    return indices;
}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_setQuad(JNIEnv *env, jobject self, jint quads, jint index, jint quad) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_setQuadEx(JNIEnv *env, jobject self, jint quads, jint index,
        jfloat tlvx, jfloat tlvy, jfloat tlvz, jfloat tlca, jfloat tlcr, jfloat tlcg, jfloat tlcb, jfloat tltu, jfloat tltv,
        jfloat trvx, jfloat trvy, jfloat trvz, jfloat trca, jfloat trcr, jfloat trcg, jfloat trcb, jfloat trtu, jfloat trtv,
        jfloat blvx, jfloat blvy, jfloat blvz, jfloat blca, jfloat blcr, jfloat blcg, jfloat blcb, jfloat bltu, jfloat bltv,
        jfloat brvx, jfloat brvy, jfloat brvz, jfloat brca, jfloat brcr, jfloat brcg, jfloat brcb, jfloat brtu, jfloat brtv) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCTextureAtlas_nativeInsertQuadFromIndex(JNIEnv *env, jobject self,
        jint quads, jint src, jint dst) {}

/* CCParticleSystemQuad */
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_createQuad(JNIEnv *env, jobject self, jint totalParticles)
{
    return new_handle();
}
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_createIndices(JNIEnv *env, jobject self, jint totalParticles)
{
    return new_handle();
}
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_genBuffers(JNIEnv *env, jobject self, jint quads, jint totalParticles)
{
    return new_handle();
}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_prepareDraw(JNIEnv *env, jobject self,
        jint quads, jint quadsID, jint textureName) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_draw(JNIEnv *env, jobject self, jint indices, jint particleIdx) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_postStep(JNIEnv *env, jobject self,
        jint quads, jint quadsID, jint particleCount) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_freeQuad(JNIEnv *env, jobject self, jint quads) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_freeIndices(JNIEnv *env, jobject self, jint indices) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_initIndices(JNIEnv *env, jobject self,
        jint indices, jint totalParticles) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_setQuadColor(JNIEnv *env, jobject self, jint quads, jint index,
        jfloat r, jfloat g, jfloat b, jfloat a) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_setQuadUV(JNIEnv *env, jobject self, jint quads, jint index,
        jfloat u1, jfloat v1, jfloat u2, jfloat v2, jfloat u3, jfloat v3, jfloat u4, jfloat v4) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_setQuadVertices(JNIEnv *env, jobject self, jint quads, jint index,
        jfloat v1x, jfloat v1y, jfloat v2x, jfloat v2y, jfloat v3x, jfloat v3y, jfloat v4x, jfloat v4y) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCParticleSystemQuad_deleteBuffers(JNIEnv *env, jobject self, jint quadsID) {}

/* CCLabelAtlas */
JNIEXPORT jint JNICALL Java_com_hg_android_cocos2d_CCLabelAtlas_createQuad(JNIEnv *env, jobject self, jint index,
        jfloat x, jfloat y, jfloat u, jfloat v, jint width, jint height)
{
    return new_handle();
}

/* CCDrawingPrimitives */
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawCircle(JNIEnv *env, jclass cls,
        jfloat x, jfloat y, jfloat radius, jfloat a, jint segments, jboolean drawLineToCenter, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawCubicBezier(JNIEnv *env, jclass cls,
        jfloat ox, jfloat oy, jfloat cx1, jfloat cy1, jfloat cx2, jfloat cy2, jfloat tx, jfloat ty, jint segments, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawLine(JNIEnv *env, jclass cls,
        jfloat fromX, jfloat fromY, jfloat toX, jfloat toY, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawPoint(JNIEnv *env, jclass cls,
        jfloat x, jfloat y, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_nativeCCDrawPoint(JNIEnv *env, jobject self, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawPoints(JNIEnv *env, jclass cls,
        jobjectArray points, jint numberOfPoints, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawPoly(JNIEnv *env, jclass cls,
        jobjectArray poli, jint numberOfPoints, jboolean closePolygon, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccDrawQuadBezier(JNIEnv *env, jclass cls,
        jfloat ox, jfloat oy, jfloat cx1, jfloat cy2, jfloat tx, jfloat ty, jint segments, jfloat scaleX) {}
JNIEXPORT void JNICALL Java_com_hg_android_cocos2d_CCDrawingPrimitives_ccFillCircleDroid(JNIEnv *env, jclass cls,
        jfloat x, jfloat y, jfloat radius, jfloat a, jint segments, jfloat scaleX) {}
