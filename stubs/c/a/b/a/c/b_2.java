// Stand-in for Google Play services' object wrapper type that native ads travel in.
package c.a.b.a.c;

public interface b_2 {
}
