/*
 * Extends the node-colour textured shader with per-vertex lighting from a fixed direction vector.
 * The vertex shader turns each normal by the model matrix, normalises it, and scales the node
 * colour's rgb by 1.2 minus 0.2 times the length of ambilight plus normal. The fragment shader
 * then multiplies the texture by that colour. The ambilight values are written into the shader
 * source as constants, so they are read when the source string is built.
 */
package app.render

import android.opengl.GLES20
import app.graphics.GameRenderer2

class AmbilightShader(renderer: GameRenderer2,val ambilight:Vector3):NodeColorShader(renderer)
{
    var normalLocation:Int=-1;
    override fun loadLocations()
    {
        super.loadLocations()
        normalLocation=GLES20.glGetAttribLocation( programIds!![0], "aNormal0");
    }
    /**
     * The normals come from the mesh at frame0. With no mesh at that index nothing is bound and
     * null is returned without base preparation, so the colour uniform is not set either.
     */
    override  fun prepareNode(node: SceneNode):Int?
    {
        (node.model.meshes.getOrNull(node.frame0) as Mesh?)?.let{model->
            model.bindNormals(this,normalLocation)
            return super.prepareNode(node)
        }
        return null
    }

    /**
     * For unit vectors, a normal opposite to ambilight gives length 0 and brightness 1.2, while a
     * normal equal to it gives length 2 and brightness 0.8.
     */
    override fun getVertexSource()="""precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute lowp vec3 aNormal0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
 const lowp vec3 AmbilightVec3 = vec3(${ambilight.values[0]},${ambilight.values[1]},${ambilight.values[2]});
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec3 normal=aNormal0;
normal=(u_modelMatrix*vec4(normal,0.0)).xyz;normal=normal/length(normal);
 lowp float ambilightPower=1.2 - length(AmbilightVec3+normal)*${0.4f/2f};
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=ambilightPower;
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
""";

    override fun getFragmentSource()="""#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
""";

}
