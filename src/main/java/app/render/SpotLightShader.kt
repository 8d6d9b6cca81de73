/*
 * Lit shader that blends two animation frames and adds one point light per node. The vertex shader
 * mixes the position and normal of frame0 and frame1 by subframe1Progress and scales the node
 * colour by normal.x. It adds the light's rgb, fading linearly to zero at the light's radius, and
 * fades alpha beyond pelenaDist over a further tenth of that distance. prepareNode uploads the
 * light and progress, binds the frame1 attributes, then defers to the parent.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

class SpotLightShader(myRenderer: GameRenderer,ambilight:FloatArray):EyeLitProgram(myRenderer,ambilight)
{
    var currentProgram:Mesh?=null
    var spotRgbaLocation:Int=-1;
    var spotXyzDistLocation:Int=-1;
    var progressLocation:Int=-1;
    var vertexCoord1Location:Int=-1;
    var normal1Location:Int=-1;
    /**
     * Eight zeros used as the fallback light when a node has no first child. It is read as
     * position and radius at offset 0 and as colour at offset 4.
     */
    val defaultSpotLight=floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
    /**
     * With radius 10, a vertex 5 away gets half the light's rgb times its alpha. With pelenaDist
     * 100, a vertex 105 from the eye keeps half its alpha and one 110 away is fully transparent.
     */
    override fun getVertexSource()="""precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute  vec4 aVertexCoord1;
            attribute lowp vec3 aNormal0;
            attribute lowp vec3 aNormal1;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform lowp vec4 vertexSpotLight_RGBA0;
 uniform lowp vec4 vertexSpotLight_xyzDist0;
 uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 uniform lowp float subframe1Progress;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec3 normal=aNormal0 + (aNormal1-aNormal0)*subframe1Progress;
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=normal.x;
vertexColor.rgb+=vertexSpotLight_RGBA0.rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist0.xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist0.a)*vertexSpotLight_RGBA0.a);
 
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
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

    override fun loadLocations()
    {
        super.loadLocations()
        spotRgbaLocation=GLES20.glGetUniformLocation( programIds!![0], "vertexSpotLight_RGBA0");
        spotXyzDistLocation=GLES20.glGetUniformLocation( programIds!![0], "vertexSpotLight_xyzDist0");
        progressLocation=GLES20.glGetUniformLocation( programIds!![0], "subframe1Progress");
        vertexCoord1Location=GLES20.glGetAttribLocation( programIds!![0], "aVertexCoord1");
        normal1Location=GLES20.glGetAttribLocation( programIds!![0], "aNormal1");
    }

    override fun setUniforms(viewProjectionControl: ViewProjectionControl)
    {
        super.setUniforms(viewProjectionControl)
        // Clearing currentProgram each pass forces the first node to rebind its frame1 attributes.
        currentProgram=null;
    }

    override fun prepareNode(node: app.render.SceneNode): Int?
    {
        // The node's first child, when present, must be a FloatArray of at least eight values: xyz
        // and radius first, then RGBA from index 4.
        GLES20.glUniform4fv(spotXyzDistLocation, 1, (node.children ?: emptyList<Any?>()).firstOrNull() as FloatArray? ?:defaultSpotLight, 0 );
        GLES20.glUniform4fv(spotRgbaLocation, 1, (node.children ?: emptyList<Any?>()).firstOrNull() as FloatArray? ?: defaultSpotLight, 4 );
        GLES20.glUniform1f(progressLocation,node.progress)

        (node.model.meshes.getOrNull(node.frame1) as Mesh?)?.let{model->
            if (currentProgram!=model)
            {
                model.bindVertices(this,vertexCoord1Location)
                model.bindNormals(this,normal1Location)
                currentProgram=model;
            }
        }?:return null
        return super.prepareNode(node)
    }
}
