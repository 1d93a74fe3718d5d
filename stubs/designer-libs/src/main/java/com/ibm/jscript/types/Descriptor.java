// Stand-in for the maker's script engine: describes the members (properties and methods) a script type or object offers.
package com.ibm.jscript.types;

public class Descriptor {

    /** One member of a type or object. */
    public static class Member {

        /** Member kinds; lists show properties before methods. */
        public static final int PROPERTY = 1;
        public static final int METHOD = 2;

        private final String name;
        private final int memberType;
        private final boolean isStatic;
        private final boolean advanced;
        private final String parameters;

        /**
         * @param parameters the parameter list of a method without parentheses ("" for none), null for a property
         */
        public Member(String name, int memberType, boolean isStatic, boolean advanced, String parameters) {
            this.name = name;
            this.memberType = memberType;
            this.isStatic = isStatic;
            this.advanced = advanced;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public int getMemberType() {
            return memberType;
        }

        public boolean isMethod() {
            return memberType == METHOD;
        }

        public boolean isStatic() {
            return isStatic;
        }

        /** Advanced members are listed only when the user asks for advanced JavaScript. */
        public boolean isAdvanced() {
            return advanced;
        }

        public String getParameters() {
            return parameters;
        }

        /** "name(params)" for a method, "name" for a property. */
        public String getSignature() {
            return isMethod() ? name + "(" + (parameters == null ? "" : parameters) + ")" : name; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        @Override
        public String toString() {
            return getSignature();
        }
    }
}
