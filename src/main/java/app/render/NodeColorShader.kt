/*
 * Textured program that multiplies each sampled texel by a per-node RGBA colour uniform.
 * loadLocations must run after the program is built so that colorLocation is found. setUniforms
 * then clears the cached colour at the start of each pass. prepareNode uploads the colour only
 * when the node's array differs by reference from the last one sent.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

open class NodeColorShader(myRenderer: GameRenderer):TextureProgram(myRenderer)
{
    override fun getVertexSource()="""precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 varying  vec2 v_TexCoordinate0;
void main(){
 vec4 vertexPosition=aVertexCoord0;
 vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
"""
    override fun getFragmentSource()="""#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform lowp vec4 u_NodeColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=u_NodeColor;
gl_FragColor = pixelColor;
}
"""
    var colorLocation:Int=-1;
    val nodeColorLocation get() = colorLocation

    override fun loadLocations()
    {
        super.loadLocations()
        colorLocation=GLES20.glGetUniformLocation( programIds!![0], "u_NodeColor");
    }

    var  lastColor:FloatArray?=null;
    override fun setUniforms(viewProjectionControl: ViewProjectionControl)
    {
        super.setUniforms(viewProjectionControl)
        lastColor=null;
    }

    override fun prepareNode(node: app.render.SceneNode): Int?
    {
        // The test is by identity, so nodes sharing one array upload it once per pass. Values
        // changed inside an array that was already sent are not re-uploaded until setUniforms
        // clears lastColor.
        if (lastColor!==node.color)
        {
            GLES20.glUniform4fv(colorLocation, 1, node.color, 0 );
            lastColor=node.color;
        }
        return super.prepareNode(node)
    }
}
