// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.shader.TextureMask: a mask
// texture on texture unit 1, bound to its sampler uniform.
package com.huawei.gfxEngine.shader;

public class TextureMask extends Texture {
    public TextureMask(int samplerLocation) {
        super(samplerLocation, 1);
    }
}
