// Stand-in for the maker's TTS kit AsSpeakParams, as the obfuscated cloud TTS client (HwAsCloudTtsImpl) names it. The
// same class stands readable in the tree as com.huawei.tts.voiceclone.bean.AsSpeakParams; the obfuscated members are kept
// as the machine made them (`<R> R`, do nothing) until HwAsCloudTtsImpl is pointed at that class.
package com.huawei.kit.tts.bean;

public class AsSpeakParams {
    public <R> R b() {
        return null;
    }

    public int g() {
        return 0;
    }

    public boolean l() {
        return false;
    }

    public void h(int p0) {
    }

    public int d() {
        return 0;
    }

    public <R> R h() {
        return null;
    }

    public int c() {
        return 0;
    }

    public <R> R f() {
        return null;
    }

    public int e() {
        return 0;
    }

    public <R> R i() {
        return null;
    }

    public <R> R j() {
        return null;
    }

    public <R> R a() {
        return null;
    }

    public void b(Object p0) {
    }

    public void f(Object p0) {
    }

    public void a(Object p0) {
    }

    public void d(Object p0) {
    }

    public void g(Object p0) {
    }

    public void c(Object p0) {
    }

    public void e(int p0) {
    }
}
