// Stand-in for the StringFunctions library: _vv3 decodes nothing and returns its argument as given.
package adr.stringfunctions;

public class stringfunctions {
    public String _vv3(String text) {
        return text;
    }
}
