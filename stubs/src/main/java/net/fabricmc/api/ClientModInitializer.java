// Stand-in for Fabric Loader's ClientModInitializer: the client entrypoint a fabric.mod.json names.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
