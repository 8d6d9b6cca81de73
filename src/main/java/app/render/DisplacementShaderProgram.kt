/*
 * Draws the water plane with a shader pair. The vertex stage moves each vertex into world space
 * and passes its x and y to the fragment stage, which samples texture0 at waterCoordinate of that
 * position. loadLocations finds the time uniform once the program is linked. prepareNode uploads
 * time[0] before each node is drawn, so whoever owns the array moves the waves by advancing its
 * first element.
 */
package app.render

import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1f

/**
 * The water plane: its texture tiles by world position (5 units a repeat) and waves with [time].
 */
open class DisplacementShaderProgram(myRenderer: GameRenderer, val time: FloatArray) : TextureProgram(myRenderer) {
    var timeLoc = -1

    override fun getVertexSource(): String = """precision highp float;
attribute vec4 aVertexCoord0;
uniform mat4 u_modelMatrix;
uniform mat4 u_VPM;
varying vec2 v_Position;
void main(){
vec4 vertexPosition=u_modelMatrix*aVertexCoord0;
v_Position=vertexPosition.xy;
gl_Position=u_VPM*vertexPosition;
}
"""

    override fun getFragmentSource(): String = fragmentHead + """
void main(){
gl_FragColor=texture2D(texture0, waterCoordinate(v_Position));
}
"""

    override fun loadLocations() {
        super.loadLocations()
        // Runs after the inherited lookups; while timeLoc is -1, GL ignores the upload in
        // prepareNode.
        timeLoc = glGetUniformLocation(programIds[0], "time")
    }

    override fun prepareNode(node: SceneNode): Int? {
        glUniform1f(timeLoc, time[0])
        return super.prepareNode(node)
    }

    /**
     * The sine and cosine terms shift the texture coordinate by at most 0.03 on each axis, on top
     * of the 0.2 scale.
     */
    companion object {
        /** Sampler, time and the wave of the texture coordinates shared with the splash program. */
        const val fragmentHead = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D texture0;
uniform float time;
varying vec2 v_Position;
vec2 waterCoordinate(vec2 p){
return p*0.2+vec2(sin(time+p.y*0.7),cos(time+p.x*0.6))*0.03;
}
"""
    }
}
