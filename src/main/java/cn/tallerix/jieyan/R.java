package cn.tallerix.jieyan;

public final class R {
}
