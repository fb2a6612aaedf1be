/*
 * Stand-in for the device's OpenGL ES 1.x, which nothing here has: a java.lang.reflect.Proxy
 * implementing GL10 and GL11. It hands out increasing ids from glGenTextures and glGenBuffers,
 * keeps the textures and buffers alive (the delete calls remove them) and counts the vertices
 * that glDrawArrays is asked to draw. It rasterises nothing. The game's classes never use it;
 * the start class and the tests hand it to the renderer.
 */
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn implements InvocationHandler {

	public final Set<Integer> textures = new TreeSet<Integer>();
	public final Set<Integer> buffers = new TreeSet<Integer>();
	// Vertices asked of glDrawArrays since the last reset.
	public int vertices;

	private int mNextId = 1;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "GLStandIn";
		case "glGenTextures":
			generate(textures, args);
			break;
		case "glGenBuffers":
			generate(buffers, args);
			break;
		case "glDeleteTextures":
			delete(textures, args);
			break;
		case "glDeleteBuffers":
			delete(buffers, args);
			break;
		case "glDrawArrays":
			vertices += (Integer) args[2];
			break;
		}
		Class<?> type = method.getReturnType();
		// glIsTexture and glIsBuffer give false here even for a live id; GL gives true.
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		return null;
	}

	// (int n, int[] ids, int offset)
	private void generate(Set<Integer> alive, Object[] args) {
		int[] ids = (int[]) args[1];
		for (int i = 0; i < (Integer) args[0]; i++) {
			ids[(Integer) args[2] + i] = mNextId;
			alive.add(mNextId++);
		}
	}

	private void delete(Set<Integer> alive, Object[] args) {
		int[] ids = (int[]) args[1];
		for (int i = 0; i < (Integer) args[0]; i++) {
			alive.remove(ids[(Integer) args[2] + i]);
		}
	}
}
