/*
 * Serializable class with no fields or methods of its own.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class AiticleList implements Serializable {
	private static final long serialVersionUID = 1L;
}
