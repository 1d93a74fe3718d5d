Manifest-Version: 1.0
Bundle-ManifestVersion: 2
Bundle-Name: %PLUGIN-NAME%
Bundle-SymbolicName: %PLUGIN-NAME%;singleton:=true
Bundle-Version: 1.0.0
Bundle-Activator: plugin.Activator
Bundle-ActivationPolicy: lazy
Require-Bundle: %BUNDLES%
